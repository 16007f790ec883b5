/*
 * Request body for posting a comment: package name, free text and an int score, plus the inherited
 * user and device fields; it can also be rebuilt from JSON text.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentTextRequest extends BaseRequest {
	private String appPkg;
	private String content;
	private int score;

	public static CommentTextRequest objectFromData(String str) {

		return new Gson().fromJson(str, CommentTextRequest.class);
	}

	/**
	 * Reads the value under key as a string and parses it with Gson; a JSONException from a
	 * missing key or bad outer JSON yields null.
	 */
	public static CommentTextRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), CommentTextRequest.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAppPkg () {
		return appPkg;
	}
	
	public void setAppPke (String appPkg) {
		this.appPkg = appPkg;
	}
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public int getScore () {
		return score;
	}
	
	public void setScore (int score) {
		this.score = score;
	}
}
