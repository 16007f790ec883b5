/*
 * Callback that hands a listener an int value together with a SlantParams object.
 */
package app.render;

import com.peldavex.sdk.video.SlantParams;

/**
 * 回调数值及SlantParams
 */
public interface FrameCallback {
    void onParamChanged(final int value, final SlantParams slantParams);
}
