/*
 * Implements Marker and keeps a fixed reference to one VideoSurfaceView.
 */
package com.peldavex.sdk.video;

import app.render.Marker;

final class VideoSurfaceHolder implements Marker {
    final VideoSurfaceView surface;

    VideoSurfaceHolder(VideoSurfaceView surface) {
        this.surface = surface;
    }
}
