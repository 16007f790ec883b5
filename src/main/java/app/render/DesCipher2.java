/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and a fixed IV, and writes the
 * ciphertext as uppercase hex; decrypt reverses both steps. Both directions build the key from the
 * bytes of k, and both print the stack trace and return the input unchanged on any failure, so a
 * returned value does not by itself show success.
 */
package app.render;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 通过DES加密和解密算法转换路径
 * 
 */
public final class DesCipher2 {

	/**
	 * 加密
	 * 
	 * @param k
	 * 
	 * @param content
	 * @return
	 */
	public static String encrypt(String k, String content) {
		byte[] newData;

		// A null content returns null before k is read, so a null k only fails for non-null
		// content.
		if (content == null) {
			return null;
		}

		// DESKeySpec takes the first 8 bytes of k in the default charset; a shorter k throws
		// InvalidKeyException, which is caught below.
		try {
			// 生成密钥对象
			DESKeySpec keySpec = new DESKeySpec(k.getBytes());
			// 获取秘密密钥工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// 生成密钥
			SecretKey key = keyFactory.generateSecret(keySpec);
			// 获取加密算法
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 初始化向量
			byte[] keySecret = "20142015".getBytes();

			// The IV must be 8 bytes, the DES block size, and decrypt must use the same bytes or
			// the first block will not round-trip.
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(keySecret);
			// 用密钥初始化Cipher对象
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			// The plaintext is encoded with the platform default charset, which must match the
			// charset new String uses in decrypt.
			newData = c.doFinal(content.getBytes()); // 加密
		} catch (Exception e) {
			e.printStackTrace();
			return content;
		}
		// Always twice as many hex digits as ciphertext bytes, because toHex pads each byte to two
		// digits.
		return toHex(newData);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; (bytes != null && i < bytes.length); i++) {
			// The 0xff mask maps a signed byte to 0..255, so byte -1 becomes "ff" and byte 5
			// becomes "5", which is padded to "05".
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				ret.append('0');
			}
			ret.append(hex);
		}
		return ret.toString().toUpperCase();
	}

	/**
	 * 解密
	 * 
	 * @param k
	 * 
	 * @param content
	 * @return
	 */
	public static String decrypt(String k, String content) {
		byte[] newData;

		if (content == null) {
			return null;
		}

		try {
			// 生成密钥对象
			DESKeySpec keySpec = new DESKeySpec(k.getBytes());
			// 获取秘密密钥工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// 生成密钥
			SecretKey key = keyFactory.generateSecret(keySpec);
			// 获取加密算法
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 初始化向量
			byte[] keySecret = "20142015".getBytes();

			AlgorithmParameterSpec paramSpec = new IvParameterSpec(keySecret);

			// 用密钥初始化Cipher对象
			c.init(Cipher.DECRYPT_MODE, key, paramSpec);
			// content must be the even-length hex from encrypt; odd length, non-hex digits or a
			// wrong key (usually a padding failure) are caught and give back content unchanged.
			newData = c.doFinal(fromHex(content.getBytes()));// 解密

		} catch (Exception e) {
			e.printStackTrace();
			return content;
		}

		return new String(newData);

	}

	private static byte[] fromHex(byte[] bytes) {
		if (bytes.length % 2 != 0)
			throw new IllegalArgumentException();
		byte[] out = new byte[bytes.length / 2];
		// Reads two ASCII digits per output byte, so "FF" parses to 255 and the cast stores -1; a
		// non-hex pair throws NumberFormatException.
		for (int i = 0; i < bytes.length; i += 2) {
			String str = new String(bytes, i, 2);
			out[i / 2] = (byte) Integer.parseInt(str, 16);
		}
		return out;
	}

}
