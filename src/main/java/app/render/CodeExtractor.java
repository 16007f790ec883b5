/*
 * Builds an eight-character code from the last six characters of num, with two fixed characters of
 * a constant string placed at positions three and eight.
 */
package app.render;

/**
 * 短代码提取
 * 
 */
public abstract class CodeExtractor {

	public static String extractCode(String num) {
		int len = num.length();
		StringBuffer sbc = new StringBuffer();
		String str = "D084B847ACCE5C3016526B5DFAAA18A4";

		// num needs at least six characters or charAt throws; for "123456" the picks give 5, 1,
		// fixed, 4, 3, 5, 6, fixed.
		sbc.append(num.charAt(len - 2));
		sbc.append(num.charAt(len - 6));
		sbc.append(str.charAt(8));
		sbc.append(num.charAt(len - 3));
		sbc.append(num.charAt(len - 4));
		sbc.append(num.charAt(len - 2));
		sbc.append(num.charAt(len - 1));
		sbc.append(str.charAt(3));

		return sbc.toString();
	}

}
