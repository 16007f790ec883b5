/*
 * Adds contact, content and type to the base request; type is a String, and nothing here checks
 * that only one contact is set.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * User feedback; either email or qq is set as the contact.
 */
public class FeedbackRequest extends BaseRequest {

	private String email;
	private String qq;
	private String content;
	private String type;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}
}
