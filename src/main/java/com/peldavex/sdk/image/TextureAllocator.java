/*
 * Binds a texture name, creating one if needed, sets linear filtering with edge clamping, and
 * uploads the bitmap when it is usable.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads the second bitmap of a page (the depth map, or a shake frame) into the texture named in
 * ids[0], generating one when ids[0] is below 0. Runs on the GL thread.
 */
final class TextureAllocator {

    void loadBitmap(int[] ids, Bitmap bitmap) {
        // ids is updated in place, so the caller keeps the generated name for later uploads.
        if (ids[0] < 0) {
            GLES20.glGenTextures(1, ids, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null or recycled bitmap leaves the texture bound with its parameters set but its
        // contents unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }
}
