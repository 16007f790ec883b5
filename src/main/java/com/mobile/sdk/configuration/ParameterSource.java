package com.mobile.sdk.configuration;

/**
 * String key-value access, implemented by both parameter classes.
 */
public abstract interface ParameterSource {
	public abstract String get(String paramString);

	public abstract void set(String paramString1, String paramString2);
}
