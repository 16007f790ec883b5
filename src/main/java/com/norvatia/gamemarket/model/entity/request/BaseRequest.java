/*
 * Common base for every request body here: field initializers capture the user id, device id and
 * device model when an instance is constructed, and Gson serializes them under the annotated keys.
 */
package com.norvatia.gamemarket.model.entity.request;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.utils.AppVersionUtils;

import java.io.Serializable;

public class BaseRequest implements Serializable {

	/**
	 * Set to 0 unless GameApplication.refreshLoginFlag() returns true, in which case the current
	 * user's id is read once at construction.
	 */
	@SerializedName("userId")
	protected int userId = GameApplication.refreshLoginFlag() ? UserInfo.getCurrentUserId()
			: 0;

	@SerializedName("deviceId")
	protected String deviceId = AppVersionUtils.getDeviceId(GameApplication.getCurrentContext());

	@SerializedName("deviceNo")
	protected String deviceNo = Build.MODEL;

	public int getUserId() {
		return UserInfo.getCurrentUserId();
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return AppVersionUtils.getDeviceId(GameApplication.getCurrentContext());
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceNo() {
		return Build.MODEL;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
}
