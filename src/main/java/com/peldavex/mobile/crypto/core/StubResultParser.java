/*
 * Inherits the token and key methods of DefaultTokenCipher, but both parse methods return null, so
 * callers must handle null.
 */
package com.peldavex.mobile.crypto.core;

import java.util.HashMap;

public class StubResultParser extends DefaultTokenCipher implements ResultParser {

	@Override
	public HashMap<String, String> parseParams(String token, String postKey) {
		return null;
	}

	@Override
	public HashMap<String, String> parseResult(String response) {
		return null;
	}

}
