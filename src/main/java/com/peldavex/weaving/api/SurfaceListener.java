/*
 * Callback that receives the drawing Surface once a weaving view is ready.
 */
package com.peldavex.weaving.api;

import android.view.Surface;

public interface SurfaceListener {

    void created(Surface surface);
}
