/*
 * Declares what the image view's tasks call on its renderer: weaving one or two bitmaps into a
 * page, with or without ImageSource settings; display settings such as orientation, weave mode,
 * brightness, gamma and contrast; geometry such as viewport, size and position; and reading back
 * pixels or floats.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

import com.peldavex.sdk.common.StatusListener;

public interface ImageRenderer2 {
    void release();

    void applyConfig(StatusListener statusListener);

    byte[] readPixels();

    int getCurrentPage();

    int getWidth();

    int getHeight();

    void setViewport(int x, int y);

    void setDisplayMode(int mode);

    long getFrameTime();

    void setOrientation(int orientation);

    void setMode(int mode);

    void setPosition(float x, float y);

    void setSize(int width, int height);

    void setWeaveMode(int mode);

    void setBrightness(float brightness);

    void setGamma(float gamma);

    void setContrast(float contrast);

    void setSourceType(int sourceType);

    /**
     * UpdatePageTask calls this with flag false and its scale between x and y, and discards the
     * returned int.
     */
    int updatePage(boolean flag, int x, float scale, int y);

    void setMatrix(float[] matrix);

    int getViewPoint();

    void setShaderParams(String text, float scale, int x, int y, int style);

    void setSpacing(float spacing);

    /**
     * The weave tasks pass 0 as fallbackMode when the view's registerCallbackIfReady() returns
     * true, and their stored fallback value otherwise.
     */
    void weaveBitmap(int pageIndex, int fallbackMode, Bitmap bitmap);

    void weaveBitmapWithSettings(int pageIndex, int fallbackMode, Bitmap bitmap, int frame, ImageSource settings);

    void weaveTwoBitmapsWithSettings(int pageIndex, int fallbackMode, Bitmap bitmap, Bitmap secondBitmap, int layout, ImageSource settings);

    void weaveTwoBitmaps(int pageIndex, int fallbackMode, Bitmap bitmap, Bitmap secondBitmap);

    int readFloats(float[] buffer, int length);
}
