/*
 * Turns an encrypted byte buffer into a FilmParam2. A native routine decrypts the buffer to JSON
 * text, and the six numeric fields are then read from that JSON. The native library is loaded when
 * the class is first initialized, so the native methods are bound before any call.
 */
package com.peldavex.param;

import org.json.JSONException;
import org.json.JSONObject;

public class K3DXCrypt {

	/**
	 * 解密文件
	 * 
	 * @param jsonbuffer
	 */
	public static native String DecryptJson(byte[] jsonbuffer);

	/**
	 * 加密Json
	 * 
	 * @param json
	 */
	public static native String EncryptJson(byte[] json);

	static {
		// Runs once on class initialization; if the library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the class is unusable.
		loadNativeLibrary();
	}

	public static void loadNativeLibrary() {
		System.loadLibrary("K3DXParamNative");
	}

	/**
	 * A JSON parse failure is only printed, so the caller gets a FilmParam2 with every field zero
	 * instead of an exception.
	 */
	public static FilmParam2 decryptParam(byte[] bytes) {
		String jsonStirng = DecryptJson(bytes);
		FilmParam2 filmParam = new FilmParam2();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStirng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// Any key that is absent or not numeric falls back to 0 through optInt/optDouble;
			// doubles are narrowed to float.
			filmParam.setRgb_id(jsonObject.optInt("rgb_id", 0));
			filmParam.setSlant((float) jsonObject.optDouble("slant", 0));
			filmParam.setPitch((float) jsonObject.optDouble("pitch", 0));
			filmParam.setCview((float) jsonObject.optDouble("cview", 0));
			filmParam.setDistance((float) jsonObject.optDouble("distance", 0));
			filmParam.setThick((float) jsonObject.optDouble("thick", 0));
		}

		return filmParam;
	}
	
	public static String encryptParam(FilmParam2 param) {
		return "";
	}

}
