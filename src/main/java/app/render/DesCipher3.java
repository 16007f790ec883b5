/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and a fixed IV, and renders the result
 * as uppercase hex. decrypt parses that hex back to bytes and reverses the cipher. Both directions
 * build the key from the first eight bytes of the key string in the platform charset and return
 * null for null content. On any exception they print the stack trace and return the input
 * unchanged.
 */
package app.render;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher3 {
    public static String encrypt(String key, String content) {
        if (content == null) {
            return null;
        } else {
            try {
                DESKeySpec keySpec = new DESKeySpec(key.getBytes());
                SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = factory.generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec("20142015".getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                // PKCS5 always pads to the next whole 8-byte block, so 5 content bytes give 8
                // cipher bytes and exactly 8 give 16.
                byte[] encrypted = cipher.doFinal(content.getBytes());
                return toHex(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
                return content;
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; bytes != null && i < bytes.length; ++i) {
            // Masking with 255 turns a signed byte such as -1 into 255, hex "ff"; single-digit
            // results such as "a" get a leading zero, so each byte is exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }

        return sb.toString().toUpperCase();
    }

    public static String decrypt(String key, String content) {
        if (content == null) {
            return null;
        } else {
            try {
                DESKeySpec keySpec = new DESKeySpec(key.getBytes());
                SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = factory.generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec("20142015".getBytes());
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                // An odd-length string or a non-hex pair makes fromHex throw, which lands in the
                // catch and returns the content as given.
                byte[] decoded = fromHex(content.getBytes());
                byte[] decrypted = cipher.doFinal(decoded);
                return new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
                return content;
            }
        }
    }

    private static byte[] fromHex(byte[] data) {
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException();
        } else {
            byte[] result = new byte[data.length / 2];

            for (int i = 0; i < data.length; i += 2) {
                String pair = new String(data, i, 2);
                int value = Integer.parseInt(pair, 16);
                // Each pair fills one byte: "0AFF" becomes {10, -1}, since the cast keeps the low
                // eight bits of 255.
                result[i / 2] = (byte) value;
            }

            return result;
        }
    }
}
