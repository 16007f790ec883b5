/*
 * Abstract source that implements onReady as a no-op, leaving onSurfaceReady as the one method a
 * subclass must supply.
 */
package com.peldavex.sdk.video.common;

import com.peldavex.sdk.common.StatusListener;

/**
 * The video source of a VideoSurfaceView: told when the renderer's surface texture is ready.
 */
public abstract class FilmSource implements StatusListener {

    @Override
    public void onReady() {
    }

    public abstract void onSurfaceReady();
}
