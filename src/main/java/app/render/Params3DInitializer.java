/*
 * When external storage is mounted, makes sure a "3D" directory and a "3d_params.0" file exist
 * under the external storage path; constructing the object does the work. A file that already
 * exists is left as is, and createNewFile makes an empty one. An IOException is only printed.
 */
package app.render;

import com.peldavex.sdk.image.basic.StorageUtils2;

import java.io.File;
import java.io.IOException;

public final class Params3DInitializer {
    public Params3DInitializer() {
        super();
        if (StorageUtils2.isMounted()) {
            String dirPath = StorageUtils2.getExternalStoragePath() + File.separator + "3D";
            File sdDir = new File(dirPath);
            if (!sdDir.exists()) {
                sdDir.mkdir();
            }

            File paramFile = new File(dirPath + File.separator + "3d_params.0");
            if (!paramFile.exists()) {
                try {
                    paramFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
