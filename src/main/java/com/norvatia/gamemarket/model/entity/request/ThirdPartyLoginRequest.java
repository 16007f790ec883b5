/*
 * Carries a social account's id, nickname, icon and loginType, the same field names UserInfo
 * stores after login; nothing here checks that loginType is one of the listed codes.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Account from a social platform; loginType 1 QQ, 2 WeChat, 3 Weibo.
 */
public class ThirdPartyLoginRequest extends BaseRequest {

	private String thirdPartyId;
	private String nickName;
	private String icon;
	private int loginType;

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
