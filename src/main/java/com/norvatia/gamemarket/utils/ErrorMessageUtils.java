/*
 * Maps a failed request's throwable to a user-facing message from string resources, printing the
 * stack trace first.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;

import com.norvatia.gamemarket.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Error Message Utils
 * 
 */
public class ErrorMessageUtils {

    public static String getErrorMessage(Throwable e, Context context) {
        String msg = "";

        e.printStackTrace();

        // Connection refusals and timeouts share the generic error text with any throwable that
        // matches no other branch.
        if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
            msg = context.getString(R.string.error);
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            // Only 404 and 500 get their own text. Every other HTTP status, such as 401 or 503,
            // reads as no server response.
            if (httpException.code() == 404) {
                msg = context.getString(R.string.server_404);
            } else if (httpException.code() == 500) {
                msg = context.getString(R.string.server_error);
            }else{
                msg = context.getString(R.string.server_no_response);
            }

        } else if (e instanceof MessageException) {
            // A MessageException carries its own text, which is shown as is.
            msg = e.getMessage();
        } else {
            msg = context.getString(R.string.error);
        }
        return msg;
    }
}
