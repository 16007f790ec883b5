/*
 * Report request that adds a package name, serialized as appPkg, to the inherited user and device
 * fields.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.google.gson.annotations.SerializedName;

public class AddReportRequest extends BaseRequest {
	
	@SerializedName("appPkg")
	private String appPkg;
	
	public String getAppPkg () {
		return appPkg;
	}
	
	public void setAppPkg (String appPkg) {
		this.appPkg = appPkg;
	}
}
