/*
 * Receives the response to a version-update check.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;

public interface VersionUpdateCallback {

    /**
     * 版本更新回调
     */
    void versionUpdate(VersionUpdateResponse response);
}
