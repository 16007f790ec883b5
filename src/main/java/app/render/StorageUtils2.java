/*
 * Static helpers that find the external storage root and create directories under it.
 */
package app.render;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils2 {
    private static String tag = "m";
    private static ArrayList registry = new ArrayList();
    private ArrayList directories;

    public StorageUtils2() {
        if(this.directories == null) {
            this.directories = new ArrayList();
        }

    }
    
    /**
     * Returns the external storage directory as a path string only when the state is "mounted",
     * otherwise null.
     */
    public static String getStorageRoot() {
        Object storageDir = null;
        String state = Environment.getExternalStorageState();
        if(state.equals("mounted")) {
            storageDir = Environment.getExternalStorageDirectory();
        }

        return storageDir == null ? null : storageDir.toString();
    }
    
    /**
     * Returns true if the path already is a directory or mkdirs created it. Returns false for a
     * null or empty path, a failed mkdirs (for example when a plain file holds that path), or any
     * exception.
     */
    public static boolean ensureDirectory(String path) {
        if(path != null && !path.isEmpty()) {
            boolean result;
            try {
                File dir = new File(path);
                if(dir.exists() && dir.isDirectory()) {
                    result = true;
                } else {
                    result = dir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            
            return Boolean.valueOf(result);
        } else {
            return false;
        }
    }
}
