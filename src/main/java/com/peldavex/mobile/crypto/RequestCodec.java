/*
 * Wraps request payloads for transport. encode sends DES data together with the key it came from,
 * and decode reverses this.
 */
package com.peldavex.mobile.crypto;

import com.peldavex.mobile.crypto.core.DesCipher;
import com.peldavex.mobile.crypto.core.StubResultParser;

public class RequestCodec {

	protected final StubResultParser codec = new StubResultParser();
	public String decode(String str) {
		// Input has the form data@key. Without "@", idx is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int idx = str.indexOf("@");
		String d = str.substring(0, idx);
		String k = str.substring(idx + 1);
		k = codec.extractSecret(k);
		return DesCipher.decrypt(k, d);
	}
	
	public String encode(String d) {
		// Makes a fresh timestamp-based key on each call. The DES secret is 8 chars picked from
		// that key, so the receiver can rebuild it from the key alone.
		String k = codec.generateKey();
		String secret = codec.extractSecret(k);
		d = DesCipher.encrypt(secret, d);
		return "data=" + d + "&key=" + k;
	}
}
