/*
 * Static entry points that forward an app's lifecycle to the stats launcher singleton. Each
 * lifecycle method sends a fixed code, 101 for init through 105 for stop, keyed by the canonical
 * class name of the passed Context, so each activity class is reported separately. Two parallel
 * sets exist: the first uses sendMessage, sendEvent, requestFlush and release. The V2 set uses the
 * dispatch variants and destroy, and on exit also releases the StatManager singleton. Init goes
 * out as a message, while the other lifecycle codes and custom events go out as events.
 */
package com.peldavex.sdk.stat;

import android.content.Context;

import com.peldavex.sdk.stat.core.StatServiceLauncher;
import com.peldavex.sdk.stat.service.StatManager;

public final class StatAgent {

	/**
	 * Private constructor: every member is static, so no instance can be created outside the
	 * class.
	 */
	private StatAgent(Context context) {

	}

    public static void init(Context context) {
        StatServiceLauncher.getInstance(context).sendMessage("101", context.getClass().getCanonicalName());
    }

    public static void onCreate(Context context) {
        StatServiceLauncher.getInstance(context).sendEvent("102", context.getClass().getCanonicalName());
    }

	public static void onResume(Context context){
        StatServiceLauncher.getInstance(context).sendEvent("103", context.getClass().getCanonicalName());
	}

    public static void onPause(Context context){
        StatServiceLauncher.getInstance(context).sendEvent("104", context.getClass().getCanonicalName());
    }

    public static void onStop(Context context){
        StatServiceLauncher.getInstance(context).sendEvent("105", context.getClass().getCanonicalName());
    }

	public static void onExit(Context context){
        // Flush is requested while the launcher still exists; release runs only after that call
        // returns.
        StatServiceLauncher.getInstance(context).requestFlush();
        StatServiceLauncher.release();
	}

	public static void trackEvent(String type, String key) {
        // Custom events carry a caller-supplied type and key and need no Context, using the
        // launcher obtained without one.
        StatServiceLauncher.getInstanceWithoutContext().sendEvent(type, key);
	}


    /////////////// V2 /////////////////////

    public static void initV2(Context context) {
        StatServiceLauncher.getInstance(context).dispatchMessage("101", context.getClass().getCanonicalName());
    }

    public static void onCreateV2(Context context) {
        StatServiceLauncher.getInstance(context).dispatchEvent("102", context.getClass().getCanonicalName());
    }

    public static void onResumeV2(Context context){
        StatServiceLauncher.getInstance(context).dispatchEvent("103", context.getClass().getCanonicalName());
    }

    public static void onPauseV2(Context context){
        StatServiceLauncher.getInstance(context).dispatchEvent("104", context.getClass().getCanonicalName());
    }

    public static void onStopV2(Context context){
        StatServiceLauncher.getInstance(context).dispatchEvent("105", context.getClass().getCanonicalName());
    }

    public static void onExitV2(Context context){
        StatServiceLauncher.getInstance(context).dispatchFlush();
        StatServiceLauncher.destroy();
        StatManager.getInstance().release();
    }

    public static void trackEventV2(String type, String key) {
        StatServiceLauncher.getInstanceWithoutContext().dispatchEvent(type, key);
    }
}
