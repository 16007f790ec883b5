/*
 * Triple-DES encryption helpers and an HMAC token builder for strings. encrypt and decrypt are a
 * matching pair: both build a DESede key from the caller's string, run ECB with PKCS5 padding and
 * carry the ciphertext as Base64 text, and both return null when anything fails.
 * encryptWithDefaultKey uses a built-in key, CBC with a fixed IV and Android's Base64, so decrypt
 * cannot read its output back. generateToken signs a timestamp with HMAC-SHA256 and stands apart
 * from the others. No state is shared, and every call builds its own cipher or MAC.
 */
package com.norvatia.gamemarket.utils;

import com.sina.weibo.sdk.utils.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 * 
 */
public class CryptoUtils {

    /**
     * 加密
     * 
     * @param src 数据源
     * @param key 密钥，长度至少24字节
     * @return 返回加密后的数据，失败返回null
     */
    public static String encrypt(String src, String key) {
        String encryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            // The key string's bytes in the platform default charset feed DESedeKeySpec, which
            // takes the first 24 bytes. Fewer than 24 bytes throws, the catch swallows it and null
            // is returned.
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key2 = keyFactory.generateSecret(deSedeKeySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key2, sr);

            Base64 base64 = new Base64();// 构造一个BASE64
            // Plaintext is encoded as UTF-8 so non-ASCII text round-trips. The cipher pads it to a
            // multiple of 8 bytes before Base64 turns it into text.
            byte[] data = src.getBytes("UTF-8");
            byte[] encryptedData1 = cipher.doFinal(data);
            encryptedData1 = base64.encode(encryptedData1);
            encryptedData = new String(encryptedData1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 解密
     * 
     * @param data 加密后的字符串
     * @param key 密钥，长度至少24字节
     * @return 返回解密后的数据，失败返回null
     */
    public static String decrypt(String data, String key) {
        String decryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key2 = keyFactory.generateSecret(deSedeKeySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key2, sr);

            Base64 base64 = new Base64();// 构造一个BASE64
            byte[] decryptedData1 = data.getBytes("UTF-8");
            // Base64 is undone before the cipher sees the bytes, the reverse of the order in
            // encrypt. A wrong key or damaged input usually fails the padding check in doFinal and
            // yields null.
            decryptedData1 = base64.decode(decryptedData1);

            decryptedData1 = cipher.doFinal(decryptedData1);
            decryptedData = new String(decryptedData1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * 用默认KEY加密数据，失败返回空字符串
     */
    public static String encryptWithDefaultKey(String clearText) {
        try {

            DESedeKeySpec spec = new DESedeKeySpec(
                    "REPLACE_WITH_24_BYTE_KEY".getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyfactory.generateSecret(spec);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec("wqnmlgba".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ips);

            byte[] cipherText = cipher.doFinal(clearText.getBytes("utf-8"));
            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            return android.util.Base64.encodeToString(cipherText, android.util.Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any failure, including a null clearText, ends here with an empty string rather than
        // null.
        return "";
    }


    /**
     * Request token: the time, ":" and the hex HMAC-SHA256 of the time under the secret; empty
     * on failure.
     */
    public static String generateToken(long time, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(String.valueOf(time).getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %064x pads the 32-byte digest back to 64 hex
            // digits. For time 1000 the result is "1000:" followed by 64 hex characters.
            return time + ":" + String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
