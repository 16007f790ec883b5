/*
 * Carries one download's package and its begin and end times as Strings; no time format is checked
 * here, and there are no getters.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Reports a finished download with its start and end time.
 */
public class AddDownloadHistoryRequest extends BaseRequest {

	private String appPkg;
	private String beginTime;
	private String endTime;

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
