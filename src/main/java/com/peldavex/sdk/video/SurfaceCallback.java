/*
 * Empty interface used only as a type; VideoSurfaceOwner implements it.
 */
package com.peldavex.sdk.video;

public interface SurfaceCallback {
}
