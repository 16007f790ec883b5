// Stand-in for the device's NVRAM store (nvram.NvRamStore), which no registry serves: the bytes
// are kept in the file "nvram" in the app's files directory. readData() gives null while nothing
// has been written.
package nvram;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NvRamStore {
    private final File file;

    public NvRamStore(Context context) {
        file = new File(context.getFilesDir(), "nvram");
    }

    public Byte[] readData() throws IOException {
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        Byte[] data = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i];
        }
        return data;
    }

    public boolean writeData(Byte[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = data[i] == null ? 0 : data[i];
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
