/*
 * Request carrying one package name with the inherited user and device fields; static factories
 * rebuild it from JSON text.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailRequest extends BaseRequest {
	private String appPkg;

	public static GameDetailRequest objectFromData(String str) {

		return new Gson().fromJson(str, GameDetailRequest.class);
	}

	/**
	 * Only a JSONException from the outer parse or key lookup turns into null; Gson errors in the
	 * nested value are not caught here.
	 */
	public static GameDetailRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), GameDetailRequest.class);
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
