/*
 * Declares a nested constant holding the integer id of the app name string resource.
 */
package com.peldavex.param;

/**
 * Generated resource ids.
 */
public final class AppResources {

	public static final class StringResources {
		
		public static final int app_name = 0x7f0e002a;
		
	}
	
}
