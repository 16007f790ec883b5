/*
 * A single instance posts every toast to a handler on the main looper, so any thread may call it.
 * The toast uses GameApplication.instance, so it does not need an activity that is still alive.
 */
package com.norvatia.gamemarket.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvatia.gamemarket.GameApplication;

/**
 * Shows toasts on the main thread with the application context, whatever thread calls it.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        // Posting happens even from the main thread, so the toast appears on a later loop pass,
        // after the caller returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameApplication.instance, text, duration).show();
            }
        });
    }
}
