/*
 * Paged request that adds a package name to pageNo and pageSize; static factories rebuild one from
 * a JSON string or from the string under a key.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarGameRequest extends PageRequest {
	private String appPkg;

	public static SimilarGameRequest objectFromData(String str) {

		return new Gson().fromJson(str, SimilarGameRequest.class);
	}

	/**
	 * Null is returned, after printing, if str is not JSON or key is missing.
	 */
	public static SimilarGameRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), SimilarGameRequest.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	public String getAppPkg() {
		return appPkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
}
