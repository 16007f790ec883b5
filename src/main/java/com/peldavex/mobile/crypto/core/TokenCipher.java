/*
 * Two-way token handling, where each direction has a derive step and a keyed cipher step. The
 * constants are implicitly public static final, so implementers use KEY_PRIMARY unqualified.
 */
package com.peldavex.mobile.crypto.core;

public interface TokenCipher {

	static final String KEY_PRIMARY = "PRIMARY_KEY_PLACEHOLDER";
	static final String KEY_KDX = "KDX_KEY_PLACEHOLDER";
	static final String KEY_USER = "USER_KEY_PLACEHOLDER"; // 用户信息默认key
	static final String KEY_INFO = "INFO_KEY_PLACEHOLDER"; // 信息默认key
	
	public String deriveEncodeToken(final String token);
	public String encryptToken(final String token, final String prefKey);

	public String deriveDecodeToken(final String token);
	public String decryptToken(final String token, final String postKey);
	
}
