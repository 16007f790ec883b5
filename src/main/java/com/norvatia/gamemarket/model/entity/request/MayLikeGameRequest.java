/*
 * Paged request that adds a package name to the inherited pageNo and pageSize (defaults 1 and 10).
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MayLikeGameRequest extends PageRequest {

	private String appPkg;

	public static SimilarGameRequest objectFromData(String str) {

		return new Gson().fromJson(str, SimilarGameRequest.class);
	}

	/**
	 * Parses the string stored under key; a JSONException there is printed and null is returned.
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
