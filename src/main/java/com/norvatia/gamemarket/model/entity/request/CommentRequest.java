/*
 * Paged request for comments: the package name travels with the inherited pageNo and pageSize.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends PageRequest {

	private String appPkg;


	public static CommentRequest objectFromData(String str) {

		return new Gson().fromJson(str, CommentRequest.class);
	}

	/**
	 * Returns null when str is not a JSON object or has no value under key; the exception is only
	 * printed.
	 */
	public static CommentRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), CommentRequest.class);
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
