/*
 * Request pairing a package name with an operation type code, parseable from JSON through the
 * static factories.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBtnTypeRequest extends BaseRequest {
	/**
	 * Values for optType; an unset optType stays 0, which matches TYPE_GET.
	 */
	public static final int TYPE_GET = 0;
	public static final int TYPE_OPEN = 1;
	private int optType;
	private String appPkg;

	public static GetBtnTypeRequest objectFromData(String str) {

		return new Gson().fromJson(str, GetBtnTypeRequest.class);
	}

	/**
	 * Returns null when the outer JSON parse or the key lookup fails.
	 */
	public static GetBtnTypeRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), GetBtnTypeRequest.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}



	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public String getAppPkg() {
		return appPkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
}
