/*
 * Wraps android.util.Log behind a process-wide on/off flag and tag held in static fields, which
 * each logging call reads when it runs. configure or init can change both at any time; until then,
 * output is on and goes under the default tag.
 */
package com.http.client.util;

import android.util.Log;

/**
 the bare essentials for a logger.
 V/I/D/W/E/Ex.

 configure()
 init()
 */
public class HttpLogger
{
    private static boolean enabled = true;
    private static String tag = "SeHttp";

    public static void init(String logTag)
    {
        configure(true, logTag);
    }

    public static void configure(boolean turnOn, String logTag)
    {
        enabled = turnOn;
        tag = logTag;
    }

    public static void v(String message)
    {
        if (enabled)
        {
            Log.v(tag, message);
        }
    }

    public static void i(String message)
    {
        if (enabled)
        {
            Log.i(tag, message);
        }
    }

    public static void d(String message)
    {
        if (enabled)
        {
            Log.d(tag, message);
        }
    }

    public static void w(String message)
    {
        if (enabled)
        {
            Log.w(tag, message);
        }
    }

    public static void e(String message)
    {
        if (enabled)
        {
            Log.e(tag, message);
        }
    }

    /**
     * This overload ignores the tag and prints the trace through printStackTrace rather than
     * through Log.
     */
    public static void e(Exception exce)
    {
        if (enabled)
        {
            exce.printStackTrace();
        }
    }
}
