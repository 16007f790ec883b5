/*
 * Carries one package name along with the inherited user and device fields.
 */
package com.norvatia.gamemarket.model.entity.request;

public class DeleteDownloadHistoryRequest extends BaseRequest {
	private String appPkg;

	public String getAppPkg() {
		return appPkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
}
