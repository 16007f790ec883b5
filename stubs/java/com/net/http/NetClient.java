// Stand-in for the com.net.http HTTP library (behind com/a/a and com/http/client), which no registry
// serves: requests run on OkHttp 3, answers are posted to the main thread.
package com.net.http;

import android.os.Handler;
import android.os.Looper;

import com.a.a.request.RequestBuilder;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient, the params and headers every request carries, and the main-thread
 * handler that callbacks run on.
 */
public class NetClient {
  private static NetClient instance;

  private final OkHttpClient client = new OkHttpClient();
  private final LinkedHashMap<String, String> commonParams = new LinkedHashMap<>();
  private final LinkedHashMap<String, String> commonHeaders = new LinkedHashMap<>();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public static synchronized NetClient getInstance() {
    if (instance == null) {
      instance = new NetClient();
    }
    return instance;
  }

  /** A GET whose answer a FileDownloadCallback writes to a file. */
  public static RequestBuilder download(String url) {
    return new RequestBuilder("GET", url);
  }

  public OkHttpClient getOkHttpClient() {
    return client;
  }

  public LinkedHashMap<String, String> getCommonParams() {
    return commonParams;
  }

  public LinkedHashMap<String, String> getCommonHeaders() {
    return commonHeaders;
  }

  public Handler getHandler() {
    return handler;
  }

  /** Cancels the queued and running requests built with this tag; they report nothing more. */
  public void cancelTag(Object tag) {
    for (Call call : client.dispatcher().queuedCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
    for (Call call : client.dispatcher().runningCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }
}
