/*
 * Packs a left/right bitmap pair plus extra bytes into one byte array by delegating to
 * BitmapCodec.
 */
package com.peldavex.sdk.common;

import android.graphics.Bitmap;

import app.render.BitmapCodec;

public class BitmapEncoder {

    public static byte[] mergeBitmaps(Bitmap left, Bitmap right, byte[] leftShake) {
        return BitmapCodec.encodeDepthPairWithExtra(left, right, leftShake);
    }

}
