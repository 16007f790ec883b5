/*
 * Frame supplier with start and stop hooks around a texture upload.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

/**
 * Listener handed in with a bitmap: start and stop are called around its texture upload.
 */
public interface ImageSource {

    void start();

    void stop();

    Bitmap getFrame(int index);
}
