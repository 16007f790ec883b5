/*
 * Retries an OkHttp call when it gets no successful response, waiting longer before each new try.
 * intercept() makes a first attempt through createRetryState, then loops while the response is
 * missing or unsuccessful and fewer than maxRetries retries have run, each pass going through
 * performRequest. Socket errors and timeouts leave the response null instead of throwing, and any
 * other IOException goes straight to the caller.
 */
package com.norvatia.gamemarket.download2;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = RetryInterceptor.class.getSimpleName();
    /**
     * Defaults are three retries, a first wait of 3000 ms, and each later wait 5000 ms longer than
     * the one before.
     */
    private int maxRetries = 3;
    private long retryInterval = 3000;
    private long retryIncrement = 5000;

    public RetryInterceptor() {

    }

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public RetryInterceptor(int maxRetries, long retryInterval) {
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
    }

    public RetryInterceptor(int maxRetries, long retryInterval, long retryIncrement) {
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
        this.retryIncrement = retryIncrement;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RetryState state = createRetryState(chain);

        while (state.shouldRetry()) {
            // increment retry count before retrying
            state.retryCount++;

            try {
                // Waits grow linearly: with the defaults, 3000, 8000 and 13000 ms before retries 1
                // to 3; an interrupt is only logged and the retry still runs.
                Thread.sleep(retryInterval + (state.retryCount - 1) * (retryIncrement));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            performRequest(chain, state.request, state);
        }
        // If the last attempt threw, one last plain proceed runs and its exception reaches the
        // caller.
        if(state.response == null) {
            return chain.proceed(chain.request());
        }else {
            // After retries run out the last response is returned even if unsuccessful, such as a
            // 503.
            return state.response;
        }
    }

    private RetryState createRetryState(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RetryState state = new RetryState(request, maxRetries);
        performRequest(chain, request, state);
        return state;
    }

    private void performRequest( Interceptor.Chain chain, Request request, RetryState state) throws IOException {
        // The previous response is closed before the next try, so its connection is not held while
        // retrying.
        if (state.response != null) {
            state.response.close();
            state.setResponse(null);
        }
        try {
            // Only socket errors and timeouts are caught, leaving response null; any other
            // IOException ends intercept() at once.
            state.setResponse(chain.proceed(request));

        } catch (SocketException e) {
            // No network
        } catch (SocketTimeoutException e) {
            // Connection or read timeout
        }
    }

    /**
     * Carries the retry count and the latest response between intercept() and performRequest().
     */
    static class RetryState {
        volatile int retryCount = 0;

        Request request;
        Response response;
        private int maxRetry;

       public  RetryState(Request request, int maxRetry) {
            this.request = request;
            this.maxRetry = maxRetry;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
        Response getResponse() {
            return response;
        }
        Request getRequest() {
            return request;
        }
        public boolean isSuccessful() {
            return response != null && response.isSuccessful();
        }

        public boolean shouldRetry() {
            return !isSuccessful() && retryCount < maxRetry;
        }
        public void setRetryNum(int maxRetry) {
            this.retryCount = maxRetry;
        }
        public void setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
        }
    }
}
