/*
 * Stores the result string under the JSON key result and exposes it through the overridden result
 * code getter and setter.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.google.gson.annotations.SerializedName;

public class FeedbackResponse extends BaseResponse {

	@SerializedName("result")
	private String result;
	
	@Override
	public String getResultCode() {
		return this.result;
	}
	
	@Override
	public void setResultCode(String result) {
		this.result = result;
	}
}
