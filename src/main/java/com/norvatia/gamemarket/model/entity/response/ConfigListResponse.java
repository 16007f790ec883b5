/*
 * Answer whose payload is a list of Strings, read through getResult.
 */
package com.norvatia.gamemarket.model.entity.response;

import java.util.List;

public class ConfigListResponse extends BaseResponse {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
