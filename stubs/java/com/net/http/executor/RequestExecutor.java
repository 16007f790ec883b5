// Stand-in for the com.net.http HTTP library (behind com/a/a and com/http/client), which no registry
// serves: requests run on OkHttp 3, answers are posted to the main thread.
package com.net.http.executor;

import com.a.a.request.RequestBuilder;
import com.net.http.NetClient;
import com.net.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Sends one built request on the shared client. */
public class RequestExecutor {
  private final RequestBuilder builder;

  public RequestExecutor(RequestBuilder builder) {
    this.builder = builder;
  }

  /**
   * Enqueues the request. A response outside 2xx, a transport failure or an exception from
   * parseResponse or onSuccess reaches onError; a cancelled call reports nothing.
   */
  public <T> void execute(final Callback<T> callback) {
    Call call = NetClient.getInstance().getOkHttpClient().newCall(builder.buildRequest(callback));
    call.enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (!call.isCanceled()) {
          postError(callback, e);
        }
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
          }
          final T result = callback.parseResponse(response);
          NetClient.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
              try {
                callback.onSuccess(result);
              } catch (Exception e) {
                callback.onError(e);
              }
            }
          });
        } catch (Exception e) {
          if (!call.isCanceled()) {
            postError(callback, e);
          }
        } finally {
          response.close();
        }
      }
    });
  }

  public Response executeSync() throws IOException {
    return NetClient.getInstance().getOkHttpClient().newCall(builder.buildRequest(null)).execute();
  }

  private static void postError(final Callback<?> callback, final Exception e) {
    NetClient.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        callback.onError(e);
      }
    });
  }
}
