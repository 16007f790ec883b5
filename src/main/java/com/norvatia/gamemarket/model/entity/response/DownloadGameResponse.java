/*
 * Carries a list of DownloadGame as result on top of the base response fields; getResult may
 * return null.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.DownloadGame;

import java.util.List;

public class DownloadGameResponse extends BaseResponse {

    private List<DownloadGame> result;

    public List<DownloadGame> getResult() {
        return result;
    }

    public void setResult(List<DownloadGame> result) {
        this.result = result;
    }

}
