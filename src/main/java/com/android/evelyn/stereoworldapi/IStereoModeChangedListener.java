/*
 * Callback that receives each stereo mode value the remote service reports.
 */
package com.android.evelyn.stereoworldapi;

public interface IStereoModeChangedListener {

    void onStereoModeChanged(int status);

}
