/*
 * Token helpers built on DesCipher. Encrypt and decrypt pass the key first, and the two derive
 * methods apply the same fixed character pick. generateKey and extractSecret give RequestCodec its
 * per-request key and DES secret.
 */
package com.peldavex.mobile.crypto.core;

public class DefaultTokenCipher implements TokenCipher {

	@Override
	public String encryptToken(String token, String prefKey) {
		return DesCipher.encrypt(prefKey, token);
	}
	@Override
	public String decryptToken(String token, String postKey) {
		return DesCipher.decrypt(postKey, token);
	}
	@Override
	public String deriveEncodeToken(String token) {
		return shuffleChars(token);
	}
	@Override
	public String deriveDecodeToken(String token) {
		return shuffleChars(token);
	}
	
	private String shuffleChars(String s) {
		// Needs at least 13 chars, or charAt throws. For length 20 the picks are indices 9, 19,
		// 17, 15, 8, then X, 10, 12, 7, 15, then z, 8, 10, giving 13 chars.
		int c = s.length();
		return new StringBuffer().append(s.charAt(c - 11)).append(s.charAt(c - 1)).append(s.charAt(c - 3))
				.append(s.charAt(c - 5)).append(s.charAt(c - 12)).append("X").append(s.charAt(c - 10))
				.append(s.charAt(c - 8)).append(s.charAt(c - 13)).append(s.charAt(c - 5)).append("z")
				.append(s.charAt(c - 12)).append(s.charAt(c - 10)).toString();
	}
	
	public static void main(String[] args) {
		String token = "ZGRkZmRmZGZkY2NjY2NjY2NjY2NjY2Zhc2Rmc2RhZg==";
		String devKey = "sample001";
		token = DesCipher.encrypt(devKey, token);
		System.err.println(token);
	}

	// 以当前时间戳加密生成请求key
	public String generateKey() {
		// With a 13-digit timestamp the plaintext is 16 bytes. PKCS5 adds a full block, so the key
		// is 24 bytes, which is 48 hex chars.
		return DesCipher.encrypt(KEY_PRIMARY, System.currentTimeMillis() + "KDX");
	}

	// 从key中间部分取字符并倒序，得到DES密钥
	public String extractSecret(String s) {
		// Needs a length of at least 18 so that half-9 stays at 0 or above. After reverse the
		// order is half-4, half-2, half-9, half-1, half-8, half-3, half-2, half-1. For a 48-char
		// key that is indices 20, 22, 15, 23, 16, 21, 22, 23: exactly the 8 chars DESKeySpec
		// needs.
		int half = s.length() / 2;
		return new StringBuffer().append(s.charAt(half - 1)).append(s.charAt(half - 2)).append(s.charAt(half - 3))
				.append(s.charAt(half - 8)).append(s.charAt(half - 1)).append(s.charAt(half - 9))
				.append(s.charAt(half - 2)).append(s.charAt(half - 4)).reverse().toString();
	}

}
