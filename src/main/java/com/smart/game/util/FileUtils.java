/*
 * Creates a file on disk together with any missing parent folders.
 */
package com.smart.game.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the file and its missing parent folders. Returns whether the file exists afterwards.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, createNewFile throws, and that is
            // logged.
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This checks existence instead of using createNewFile's result, so a file that already
        // existed also gives true.
        return file.exists();
    }
}
