/*
 * Controls shared by weaving views and renderers: display mode, source type, tracking on or off,
 * viewpoint and disparity.
 */
package com.peldavex.weaving.api;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;

public interface ViewControl {

    void setDisplayMode(EDisplayMode displayMode);

    void setSourceType(ESourceType type);

    void enableTrack(boolean enable);

    void setViewPoint(EViewPoint viewPoint);

    void setDisparity(int disparity);
}
