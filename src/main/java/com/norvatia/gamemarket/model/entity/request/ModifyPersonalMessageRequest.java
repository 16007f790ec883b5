/*
 * Carries the same editable profile fields UserInfo has, under the same names, plus the user id.
 * Every setter only stores, so a field never set is sent as null for Strings or 0 for ints.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * The profile fields of the user with the given id.
 */
public class ModifyPersonalMessageRequest extends BaseRequest {

	private String nickName;
	private String phone;
	private String email;
	private int sex;
	private String note;
	private int id;
	private String icon;
	private String bgImg;
	private String realName;
	private String identityCardNo;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIdentityCardNo(String identityCardNo) {
		this.identityCardNo = identityCardNo;
	}
}
