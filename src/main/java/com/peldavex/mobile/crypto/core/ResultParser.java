/*
 * Contract for turning raw parameter or response text into a key-value map.
 */
package com.peldavex.mobile.crypto.core;

import java.util.HashMap;

public interface ResultParser {
	
	public HashMap<String, String> parseParams(final String data, final String prefKey);
	public HashMap<String, String> parseResult(final String data);
	
}
