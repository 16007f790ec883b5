/*
 * Declares config calls: requestConfig reports its result through the given ResponseCallback,
 * while versionUpdate takes only a base request and returns nothing.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

public interface AppConfigApi {

    void requestConfig(ConfigRequest request, ResponseCallback responseCallback);//请求配置

    void versionUpdate(BaseRequest baseRequest);//获取版本更新

}
