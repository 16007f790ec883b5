/*
 * Base response mapping the JSON key result, via the SerializedName annotation, to one
 * VersionUpdateInfo object; null until set.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.google.gson.annotations.SerializedName;
import com.norvatia.gamemarket.model.entity.VersionUpdateInfo;

public class VersionUpdateResponse extends BaseResponse {

	@SerializedName("result")
	private VersionUpdateInfo result;
	
	public VersionUpdateInfo getResult() {
		return this.result;
	}
	
	public void setResult(VersionUpdateInfo result) {
		this.result = result;
	}
}
