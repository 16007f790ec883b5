/*
 * Decrypts hex-encoded DES/CBC ciphertext into a String. The key comes from the caller's key text
 * and the IV is fixed. The hex text is turned into bytes first, then passed to the cipher.
 */
package app.render;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCrypto {

    /**
     * A null input returns null. Any exception, including bad hex or a wrong key or padding, is
     * printed, and the hex input is returned as it was.
     */
    public static String decrypt(String keyText, String hexInput) {
        if(hexInput == null) {
            return null;
        } else {
            try {
                DESKeySpec spec = new DESKeySpec(keyText.getBytes());
                SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE. The IV string is 8 bytes, matching the DES block
                // size that CBC needs.
                cipher.init(2, key, new IvParameterSpec("20142015".getBytes()));
                return new String(cipher.doFinal(hexToBytes(hexInput.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
                return hexInput;
            }
        }
    }
    
    /**
     * Each pair of ASCII hex digits becomes one byte, so "0aFF" gives {0x0a, (byte)0xFF}. An odd
     * length throws, and decrypt catches it.
     */
    private static byte[] hexToBytes(byte[] hex) {
        if(hex.length % 2 != 0) {
            throw new IllegalArgumentException();
        } else {
            byte[] bytes = new byte[hex.length / 2];

            for(int i = 0; i < hex.length; i += 2) {
                String pair = new String(hex, i, 2);
                bytes[i / 2] = (byte)Integer.parseInt(pair, 16);
            }
            return bytes;
        }
    }
}
