/*
 * Implementation of SurfaceCallback that keeps a fixed reference to one VideoSurfaceView.
 */
package com.peldavex.sdk.video;

final class VideoSurfaceOwner implements SurfaceCallback {
    final VideoSurfaceView surface;

    VideoSurfaceOwner(VideoSurfaceView surface) {
        this.surface = surface;
    }
}
