/*
 * Base response carrying one GuideImage as its result; null until set.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GuideImage;

public class GetAppAdsResponse extends BaseResponse {


    private GuideImage result;

    public GuideImage getResult() {
        return result;
    }

    public void setResult(GuideImage result) {
        this.result = result;
    }
}
