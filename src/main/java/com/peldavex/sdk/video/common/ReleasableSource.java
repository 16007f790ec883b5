/*
 * Lifecycle interface for sources: release and surface-size-change callbacks, both without
 * arguments.
 */
package com.peldavex.sdk.video.common;

/**
 * A FilmSource that holds resources: released with the view, and told when the surface size changes.
 */
public interface ReleasableSource {

    void release();

    void onSurfaceSizeChanged();
}
