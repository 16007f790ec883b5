/*
 * Builds a GET URL by adding URL-encoded key=value pairs to a base URL.
 */
package com.a.a.body;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class UrlParams {
  /**
   * Appends the params as a URL-encoded query in the map's order, after an existing query if the
   * URL has one.
   */
  public static String appendParams(String url, LinkedHashMap<String, String> params) {
    StringBuilder sb = new StringBuilder(url);
    if (url.indexOf('?') < 0) {
      sb.append('?');
    } else if (!url.endsWith("?") && !url.endsWith("&")) {
      sb.append('&');
    }
    boolean first = true;
    for (String key : params.keySet()) {
      if (!first) {
        sb.append('&');
      }
      String value = params.get(key);
      // A null value is written as an empty value, giving key=.
      sb.append(encode(key)).append('=').append(encode(value == null ? "" : value));
      first = false;
    }
    return sb.toString();
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
