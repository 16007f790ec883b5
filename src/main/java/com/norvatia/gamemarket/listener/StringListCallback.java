/*
 * Generic callback that returns a list of strings.
 */
package com.norvatia.gamemarket.listener;

import java.util.List;

/**
 * 列表字符串通用回调
 */
public interface StringListCallback {

    void onResponse(List<String> list);

}
