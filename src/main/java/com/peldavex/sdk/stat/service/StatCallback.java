/*
 * Callback through which send and event results are reported back; onSendResult carries one record
 * and a result code, where the shown implementers treat 0 as success.
 */
package com.peldavex.sdk.stat.service;

import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.model.StatRecord;

import java.util.List;

public interface StatCallback {
    void onSendResult(StatRecord req, int code);
    void onEvent(String key, int uid, String val);
    void onDevEvent(String key, String val);
    void onBatchResult(List<StatEvent> events, int result);
    void success(List<StatEvent> events);
}
