/*
 * String key-value access shared by FilmParameter and EyeParameter.
 */
package com.mobile.sdk.configuration;

public abstract interface ParameterSource {
	public abstract String get(String key);

	public abstract void set(String key, String value);
}
