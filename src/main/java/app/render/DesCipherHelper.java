/*
 * Forwards to DesCipherV2 and returns null only when that call throws; a null content also gives
 * null, and DesCipherV2 returns the input unchanged on its own handled failures.
 */
package app.render;

/**
 * 通过DES加密和解密算法转换路径
 * 
 */
public final class DesCipherHelper{

	/**
	 * 加密
	 * 
	 * @param strKey
	 * 
	 * @param content
	 * @return 加密后的字串
	 */
	public static String encrypt(String strKey, String content) {

		try {

			return DesCipherV2.encrypt(strKey, content);
		} catch (Exception e) {

			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 解密
	 * 
	 * @param strKey
	 * 
	 * @param content
	 * @return 解密后的字串
	 */
	public static String decrypt(String strKey, String content) {
		try {

			return DesCipherV2.decrypt(strKey, content);
		} catch (Exception e) {

			e.printStackTrace();

		}
		return null;
	}
}
