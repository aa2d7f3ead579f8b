// Stand-in for the outside app framework's debug switch, which no registry serves (see README.md).
package framework.android.app.base;

import android.os.Environment;

import java.io.File;

/**
 * Debug is on while a flag file exists that a user can create on the device:
 * {@code <external storage>/Smart_System_Environment_Config/Smart_Game_debug}.
 */
public class DebugConfig {

    public static boolean isDebugEnabled() {
        return new File(Environment.getExternalStorageDirectory(),
                "Smart_System_Environment_Config/Smart_Game_debug").exists();
    }
}
