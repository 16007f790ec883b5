// Stand-in for the native library K3DXParamNative that K3DXCrypt loads. robolectric.properties lists
// com.peldavex.param among the instrumented packages, so Robolectric turns K3DXCrypt's
// System.loadLibrary into a no-op and its native methods into calls to this shadow. It decodes
// nothing: every film code decrypts to an empty text, which K3DXCrypt reads as all-zero parameters.
package com.peldavex.param;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(K3DXCrypt.class)
public class ShadowK3DXCrypt {

    /**
     * Static like the method it replaces, with the same name and parameter, so Robolectric routes
     * K3DXCrypt.DecryptJson here; jsonbuffer is never read, so every input gets the same result.
     */
    @Implementation
    protected static String DecryptJson(byte[] jsonbuffer) {
        return "";
    }
}
