/*
 * Adds still-image rendering to the shared controls: showing a file or Bitmap, binding a left and
 * right bitmap pair with source and display types, and reporting a display index.
 */
package com.peldavex.weaving.api;

import android.graphics.Bitmap;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.ESourceType;

public interface WeavingRenderer extends ViewControl {

    void show(String filePath);

    void show(Bitmap bitmap);

    void bindSurfaces(ESourceType srcType, EDisplayMode dstType, Bitmap leftBitmap, Bitmap rightBitmap);

    int getDisplayIndex();
}
