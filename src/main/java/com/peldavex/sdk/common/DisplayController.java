/*
 * Contract for a 3D display renderer. setBase registers the status listener, display mode and
 * weave type. Other calls adjust slant, pitch, center view, disparity, source layout, orientation
 * and the images to show.
 */
package com.peldavex.sdk.common;

import android.graphics.Bitmap;

public interface DisplayController {

    void setBase(StatusListener listener, EDisplayMode displayMode, EWeave weave);

    void setDisparity(int disparity);

    void setSlant(float slant);

    void setPitch(float pitch);

    void setCenterView(float centerView);

    void setDisplayMode(EDisplayMode mode);

    void setSourceType(ESourceType type);

    void setImagePair(int width, int height, Bitmap left, Bitmap right);

    void setImage(int width, int height, Bitmap bitmap);

    void setCameraXY(float camera_x, float camera_y);

    void setOrientation(EOrientation orientation);

    void setRGBMode(int rgbmode);

    void weavingImage(String path);

    void set2DDisparity(int depth_value);

    void setViewPoint(EViewPoint viewPoint);

    EDisplayMode getEDisplayMode();
}
