/*
 * Adds a single channel String to the base request; the value is stored as given.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Asks for the 3D render config lines of one channel (the device model).
 */
public class ConfigRequest extends BaseRequest {

	private String channel;

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
