/*
 * Turns a map of header names and values into OkHttp Headers, adding them in the map's iteration
 * order.
 */
package com.a.a.body;

import java.util.Map;

public class HeaderUtils {
  public static okhttp3.Headers buildHeaders(Map<String, String> headersMap) {
    // Stays null when the map is null, so callers must handle a null result.
    okhttp3.Headers headers = null;
    if (headersMap != null) {
      okhttp3.Headers.Builder headersbuilder = new okhttp3.Headers.Builder();
      for (String key : headersMap.keySet()) {
        headersbuilder.add(key, headersMap.get(key));
      }
      headers = headersbuilder.build();
    }
    return headers;
  }
}
