// Stand-in for the Weibo SDK's Base64 (com.sina.weibo.sdk.utils), which no registry serves: hands
// on to android.util.Base64.
package com.sina.weibo.sdk.utils;

/** Base64 on byte arrays: encode writes one line with no breaks; decode also takes breaks. */
public class Base64 {
    public byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
