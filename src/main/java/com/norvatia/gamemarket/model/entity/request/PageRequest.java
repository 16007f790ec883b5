/*
 * Adds page position and size to the base request, with pageNo starting at 1 and pageSize at 10;
 * subclasses add their own filter fields on top.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class PageRequest extends BaseRequest {

	/**
	 * Because Gson builds instances through the implicit no-arg constructor, keys absent from
	 * parsed JSON keep these defaults, and the base class initializers also run.
	 */
	@SerializedName("pageNo")
	private int pageNo = 1;

	@SerializedName("pageSize")
	private int pageSize = 10;

	public static PageRequest objectFromData(String str) {

		return new Gson().fromJson(str, PageRequest.class);
	}

	public static PageRequest objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), PageRequest.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
