// Stand-in for the com.net.http HTTP library (behind com/a/a and com/http/client), which no registry
// serves: requests run on OkHttp 3, answers are posted to the main thread.
package com.net.http.callback;

import okhttp3.Response;

/**
 * Hears one request. parseResponse turns a successful response into the result on the network
 * thread; onProgress, onSuccess and onError run on the main thread.
 */
public abstract class Callback<T> {
  public abstract T parseResponse(Response response) throws Exception;

  /** done of total bytes (total is -1 when unknown), percent of total, bytes a second. */
  public void onProgress(long done, long total, int percent, long speed) {
  }

  public abstract void onSuccess(T result) throws Exception;

  public abstract void onError(Exception e);
}
