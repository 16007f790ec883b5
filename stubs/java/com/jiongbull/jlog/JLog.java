// Stand-in for JLog (com.jiongbull.jlog), which no registry serves: logs through android.util.Log.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

/**
 * Static logger. Messages without a tag go under the calling class's simple name;
 * {@link Settings#setDebug(boolean) setDebug(false)} silences it.
 */
public final class JLog {
    private static final Settings SETTINGS = new Settings();

    private JLog() {
    }

    public static Settings init(Context context) {
        return SETTINGS;
    }

    public static void d(String msg) {
        d(callerTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (SETTINGS.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (SETTINGS.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(callerTag(), msg);
    }

    public static void e(String tag, String msg) {
        if (SETTINGS.debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static String callerTag() {
        // [0] is callerTag, [1] the one-argument method, [2] its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : "JLog";
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    /** What init returns; the app only switches debug output. */
    public static final class Settings {
        private boolean debug = true;

        public Settings setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
