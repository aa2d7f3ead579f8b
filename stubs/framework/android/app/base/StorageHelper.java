// Stand-in for the outside app framework's storage helper, which no registry serves (see README.md).
package framework.android.app.base;

import android.os.Environment;

public class StorageHelper {

    /**
     * The external storage root, e.g. "/storage/emulated/0".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
