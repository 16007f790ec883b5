/*
 * Callbacks for fetch results. onWeaveCodes is called on the fetch thread.
 */
package com.peldavex.sdk.video.weave;

public interface WeaveListener {

    void onError(String msg);

    public void onWeaveCodes(int imageCode, int videoCode);
}
