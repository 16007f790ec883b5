/*
 * Parses the shared fields of every answer and reports success by comparing resultCode with
 * SUCCESS_CODE. Answers made from local data go through initBaseResponse instead, which sets the
 * success code and flags fromCache.
 */
package com.norvatia.gamemarket.model.entity.response;

/**
 * Wrapper every server answer shares: {"resultCode":"000","message":"..","result":..}. The payload
 * field "result" is declared by each subclass. resultCode "000" means success.
 */
public class BaseResponse {

    public static final String SUCCESS_CODE = "000";

    private String resultCode;

    private String message;

    /**
     * Set only on answers built locally from the cache, never read from JSON.
     */
    private transient boolean fromCache;

    public boolean isSuccess() {
        // Constant first, so a missing resultCode gives false instead of a NullPointerException.
        return SUCCESS_CODE.equals(getResultCode());
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Marks an answer built from the local cache as a successful one.
     */
    public void initBaseResponse() {
        setResultCode(SUCCESS_CODE);
        fromCache = true;
    }
}
