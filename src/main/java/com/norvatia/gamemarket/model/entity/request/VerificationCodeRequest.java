/*
 * Carries the phone, the type String and the code; the code is set by the caller, and nothing here
 * checks its length or format.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Asks the server to send the code made on the device to the phone; type "1" forget password, "5"
 * register or bind phone.
 */
public class VerificationCodeRequest extends BaseRequest {

	private String phone;
	private String type;
	private String code;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
