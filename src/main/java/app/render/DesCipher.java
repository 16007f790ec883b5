/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding and a fixed IV, carrying
 * ciphertext as uppercase hex. encrypt runs the cipher and then toHex; decrypt runs fromHex and
 * then the cipher, so output from encrypt decrypts back under the same key. Both return null for
 * null data and hand back their input unchanged when anything fails.
 */
package app.render;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher {
    /**
     * Only the first 8 bytes of token form the DES key; a shorter or null token throws inside the
     * try, and the plaintext sparse is returned as is.
     */
    public static String encrypt(String token, String sparse) {
       if(sparse==null) {
           return null;
       }
        String encryptedString = null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(token.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE, and the same 8-byte IV is used on every call and in
            // decrypt.
            cipher.init(1, secretKey, new IvParameterSpec("20142015".getBytes()));
            encryptedString = toHex(cipher.doFinal(sparse.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
              //не успешна, продолжаем выполнение
            return sparse;
        }
        return encryptedString;
    }

    private static String toHex(byte[] b) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; b != null && i < b.length; ++i) {
            // Masking with 255 turns a signed byte into 0..255, e.g. -1 becomes 255 and prints ff;
            // single digits get a leading 0, so 10 gives 0a and every byte takes exactly two
            // characters.
            String hex = Integer.toHexString(b[i] & 255);
            if (hex.length() == 1) {
                builder.append('0');
            }

            builder.append(hex);
        }

        return builder.toString().toUpperCase();
    }

    public static String decrypt(String key, String compacted) {
        if(compacted==null) {
            return null;
        }
        String decryptedString = null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec("20142015".getBytes()));
            decryptedString = new String(cipher.doFinal(fromHex(compacted.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
            return compacted;
        }
        return decryptedString;
    }

    /**
     * Parses each two-character pair as base 16, e.g. "0A" gives 10 and "FF" gives -1 after the
     * byte cast; odd length or non-hex text throws, and decrypt catches that and returns compacted
     * unchanged.
     */
    private static byte[] fromHex(byte[] bytes) {
        if (bytes.length % 2 != 0) {
           // задан неверный формат
            throw new IllegalArgumentException();
        } else {
            byte[] result = new byte[bytes.length / 2];

            for (int i = 0; i < bytes.length; i += 2) {
                String hex = new String(bytes, i, 2);
                result[i / 2] = (byte) Integer.parseInt(hex, 16);
            }

            return result;
        }
    }
}
