/*
 * Request carrying one package name with the inherited user and device fields; static factories
 * rebuild it from JSON text.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCollectionRequest extends BaseRequest {
	private String appPkg;

	public static GameCollectionRequest objectFromData(String str) {

		return new Gson().fromJson(str, GameCollectionRequest.class);
	}

	/**
	 * Yields null, after printing the exception, when str is not JSON or lacks key.
	 */
	public static GameCollectionRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), GameCollectionRequest.class);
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
