/*
 * Runs DES in CBC mode with PKCS5 padding and a fixed IV, taking text keys and moving ciphertext
 * as lowercase hex. encrypt turns UTF-8 text into hex through bytesToHex, and decrypt reverses it
 * through hexStringToBytes. The two pair up only when given the same key string. The upper-case
 * and ASCII hex helpers follow the same two-digits-per-byte layout.
 */
package com.peldavex.mobile.crypto.core;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES加密实现类 **/
public class DesCipher {

	public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	        
    /**
     * DES in CBC mode needs an 8-byte IV, and these 8 ASCII chars give exactly that.
     */
    static final String IV = "kdx_2017";
    
    /**
	 * DES加密字符串
	 * 
	 * @param data
	 *            加密数据
	 * @return 加密后的数据
	 */
	public static String encrypt(String key, String data) {
		if (data == null)
			return null;
		try {
			// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if there
			// are fewer. ISO-8859-1 turns each char up to U+00FF into one byte.
			DESKeySpec dks = new DESKeySpec(key.getBytes("ISO-8859-1"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// key的长度不能够小于8位字节
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			
			byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
			return bytesToHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
    
    /**
     * DES解密字符串
     * 
     * @param data
     *            解密数据
     * @return 解密后的数据
     */
    public static String decrypt(String key, String data) {
        // A null key or null data gives null without touching the cipher.
        if (data == null || key==null)
            return null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes("ISO-8859-1"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            AlgorithmParameterSpec paramSpec = iv;
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            byte[] bytes = hexStringToBytes(data);

            // A wrong key, damaged data that fails the padding check, or any other error lands in
            // the catch, so callers get null rather than an exception.
            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
	private static byte[] hexStringToBytes(String hexString) throws Exception {
		byte[] bytes = hexString.getBytes();
		final int size = bytes.length;

		byte[] ret = new byte[size / 2];
		// Each pair of hex digits becomes one byte, e.g. "0aff" gives 10 and 255, and 255 is
		// stored as (byte) -1. An odd length makes the last new String throw, which decrypt turns
		// into null.
		for (int i = 0; i < size; i += 2) {
			String tmp = new String(bytes, i, 2);
			int v = Integer.parseInt(tmp, 16);
			ret[i / 2] = (byte) v;
		}
		return ret;
	}

	private static String bytesToHex(byte[] bytes) throws Exception {
		final int size = bytes.length;
		StringBuffer sb = new StringBuffer(size * 2);

		for (int i = 0; i < size; i++) {
			int v = bytes[i];
			// Java bytes are signed; adding 256 maps -1 to 255 so it prints as ff.
			while (v < 0)
				v += 256;
			// Pads one-digit values, so 10 becomes 0a and every byte takes exactly two chars.
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(v, 16));
		}

		return sb.toString();
	}

	/*字节数组>>>大写十六进制值 例如 {0x1C, 0x2F}转换为"1C2F"*/
	private static String bytesToHexUpper(byte[] src){  
		StringBuilder stringBuilder = new StringBuilder();  
		for (int i = 0; src != null && i < src.length; i++) {  
			// The mask has the same effect as the loop in bytesToHex: -1 becomes 255.
			int v = src[i] & 0xFF;  
			String hv = Integer.toHexString(v);  
			if (hv.length() < 2) {  
				stringBuilder.append(0);  
			}  
			stringBuilder.append(hv);  
		}
		return stringBuilder.toString().toUpperCase();  
	}

	/*ASCII值小写十六进制字节数组>>>字节数组 例如 {0x31, 0x63, 0x32, 0x66}转换为{0x1C, 0x2F}*/
	private static byte[] asciiHexToBytes(byte[] src){  
		// An odd length is rejected up front instead of failing inside the loop.
		if(src.length % 2 != 0){  
			throw new IllegalArgumentException();  
		}
		byte[] ret = new byte[src.length / 2];
		for(int i = 0; i < src.length; i += 2){  
			String tmp = new String(src,i,2);
			int v = Integer.parseInt(tmp, 16);
			ret[i / 2] = (byte) (v);
		}
		return ret;
	}
}
