/*
 * Adds video sizing and an initialize step that returns a status code and reports the Surface
 * through SurfaceListener.
 */
package com.peldavex.weaving.api;

public interface WeavingView extends ViewControl {

    void setVideoSize(int width, int height);

    int initialize(SurfaceListener listener);
}
