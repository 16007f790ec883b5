/*
 * A process-wide Handler bound to the main looper. Any thread calls dispatch with a message code
 * and a payload. handleMessage later walks the listener list on the main thread and calls the
 * callback that matches each code. Listeners that also implement ViewPointListener,
 * VarianceModeSwitcher or FrameCallback get extra calls. The list is copy-on-write, so adding or
 * removing a listener inside a callback doesn't disturb the loop in progress.
 */
package com.peldavex.sdk.eye.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldavex.sdk.eye.callback.EyeTrackCallback;
import com.peldavex.sdk.eye.callback.FrameCallback;
import com.peldavex.sdk.eye.callback.VarianceModeSwitcher;
import com.peldavex.sdk.eye.callback.ViewPointListener;
import com.peldavex.sdk.eye.model.InterlaceResult;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.SlantResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands tracker messages from the camera and start/stop threads to the listeners on the main
 * thread. Messages: 1 InterlaceResult, 2 SlantResult, 3 a 640x480 frame, 4 a 320x240 frame,
 * 5 started, 6 stopped.
 */
public final class MessageDispatcher extends Handler {

    private static MessageDispatcher instance;
    /**
     * Iteration runs over a snapshot, so a listener removed during dispatch still receives the
     * current message.
     */
    private final List<EyeTrackCallback> listeners = new CopyOnWriteArrayList<EyeTrackCallback>();

    private MessageDispatcher() {
        super(Looper.getMainLooper());
    }

    /**
     * synchronized stops two first calls on different threads from creating two instances.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public void addListener(EyeTrackCallback listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // message.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EyeTrackCallback listener) {
        listeners.remove(listener);
    }

    public void dispatch(int what, Object obj) {
        // The payload reference is queued as is. A frame array the sender changes before the main
        // thread runs is seen changed.
        obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The switch sits inside the loop, so the payload is cast once per listener. With no
        // listeners the message is dropped, and a payload of the wrong type throws
        // ClassCastException on the main thread.
        for (EyeTrackCallback listener : listeners) {
            switch (msg.what) {
                case 1: {
                    InterlaceResult result = (InterlaceResult) msg.obj;
                    K3DFaceResult face = result.getFaceResult();
                    if (face == null) {
                        // A missing face goes to onFailure together with the result's view point.
                        listener.onFailure(result.getViewPoint());
                    } else {
                        listener.onSuccess(face);
                        // ViewPointListener hears the view point only on success, after onSuccess.
                        if (listener instanceof ViewPointListener) {
                            ((ViewPointListener) listener).onMessage(result.getViewPoint());
                        }
                    }
                    break;
                }
                case 2: {
                    SlantResult result = (SlantResult) msg.obj;
                    K3DFaceResult face = result.getFaceResult();
                    if (face == null) {
                        // Slant results carry no view point, so a failure reports 0.
                        listener.onFailure(0);
                    } else {
                        listener.onSuccess(face);
                        if (listener instanceof VarianceModeSwitcher) {
                            ((VarianceModeSwitcher) listener).logState(result.getSlant(), result.getPitch(), result.getCenterView());
                        }
                    }
                    break;
                }
                case 3:
                    if (listener instanceof FrameCallback) {
                        ((FrameCallback) listener).onPreviewFrame((byte[]) msg.obj, 640, 480);
                    }
                    break;
                case 4:
                    if (listener instanceof FrameCallback) {
                        ((FrameCallback) listener).onPreviewFrame((byte[]) msg.obj, 320, 240);
                    }
                    break;
                case 5:
                    listener.onStart();
                    break;
                case 6:
                    listener.onStop();
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
