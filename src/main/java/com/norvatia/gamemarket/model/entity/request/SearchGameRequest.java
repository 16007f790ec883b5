/*
 * Adds the app name to search for, stored as given.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * Searches games by name.
 */
public class SearchGameRequest extends BaseRequest {

	private String appName;

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
