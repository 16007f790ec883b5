/*
 * Passes each touch event through a GestureDetector made from the view's context and reports
 * start, tap, double tap and end to a single BaseCallbacks. Nothing fires unless the owner's touch
 * handling calls onTouchEvent.
 */
package com.peldavex.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.peldavex.callbacks.BaseCallbacks;

/**
 * Turns a view's touch events into callbacks: onStart when a touch begins, onClick on a single
 * tap, onReset on a double tap, onFinish when the touch ends.
 */
public class TouchHelper {

    private final GestureDetector detector;
    /**
     * May be null or replaced at any time; each use checks it first.
     */
    private BaseCallbacks callback;

    public TouchHelper(View view) {
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) {
                    callback.onReset();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onClick();
                }
                return true;
            }
        });
    }

    public void setOnTouchCallback(BaseCallbacks callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // onStart runs before the detector sees the down, and onFinish after it sees the up or
        // cancel.
        if (callback != null && action == MotionEvent.ACTION_DOWN) {
            callback.onStart();
        }
        boolean handled = detector.onTouchEvent(event);
        if (callback != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            callback.onFinish();
        }
        return handled;
    }
}
