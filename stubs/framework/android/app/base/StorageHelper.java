package framework.android.app.base;

import android.os.Environment;

/**
 * Stand-in for the outside app framework's storage helper, which no registry serves.
 */
public class StorageHelper {

    /**
     * The external storage root, e.g. "/storage/emulated/0".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
