/*
 * Adds phone and password to whatever BaseRequest carries; nothing here encrypts or validates
 * either value.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Phone number and password of an account; the password is already encrypted by
 * NetworkUtils.encryptPassword.
 */
public class LoginRequest extends BaseRequest {

	private String phone;
	private String password;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
