/*
 * Plain pair holding the image and video weave codes from one fetch.
 */
package com.peldavex.sdk.video.weave;

public final class WeaveCodes {
    public int imageWeaveCode;
    public int videoWeaveCode;
}
