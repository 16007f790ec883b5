/*
 * Turns stat calls into commands for the stats service. Each command Intent carries the event type
 * under "t", the key under "v" and a code: 1000 for a message, 1001 for an event, 999 for a flush.
 * The send and request methods start MobStatService with that Intent, while the dispatch methods
 * hand the same Intent straight to StatManager.onCommand in this process. getInstance and
 * getInstanceWithoutContext create the shared instance on first use, and release or destroy drop
 * it.
 */
package com.peldavex.sdk.stat.core;

import android.content.Context;
import android.content.Intent;

import com.peldavex.sdk.stat.service.MobStatService;
import com.peldavex.sdk.stat.service.StatManager;

public final class StatServiceLauncher {
    static StatServiceLauncher instance;
    private Context context;
    private DeviceInfo helper;

    private StatServiceLauncher() {
    }

    public synchronized static StatServiceLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new StatServiceLauncher();
        }

        // Only the first context given is kept; later calls with another context return the
        // instance unchanged until release or destroy.
        if (instance.context == null) {
            instance.setContext(context);
        }

        return instance;
    }

    public static StatServiceLauncher getInstanceWithoutContext() {
        if (instance == null) {
            instance = new StatServiceLauncher();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void sendEvent(String evType, String evKey) {

        if(evKey != null)
            evKey.startsWith("com.peldavex.");
        startService(evType, evKey, 1001);

    }

    public void sendMessage(String evType, String evKey) {
        startService(evType, evKey, 1000);
    }

    /**
     * The stored context is used without a check here, so one must be set first; dispatchIntent
     * instead returns silently when it is null.
     */
    void startService(String evType, String evKey, int cmd) {
        Intent intent = new Intent(context, MobStatService.class);
        intent.putExtra("t", evType);
        intent.putExtra("v", evKey);
        intent.putExtra("cmd", cmd);
        context.startService(intent);
    }

    /**
     * Drops the shared instance, so the next getInstance builds a new one and takes its context
     * afresh.
     */
    public synchronized static void release() {
        if (null != instance) {
            instance.setContext(null);
        }

        instance = null;
    }

    /**
     * @DESC: 请求flush
     */
    public void requestFlush() {
        Intent intent = new Intent(context, MobStatService.class);
        intent.putExtra("cmd", 999);
        context.startService(intent);
    }

    void dispatchIntent(String evType, String evKey, int cmd) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MobStatService.class);
        intent.putExtra("t", evType);
        intent.putExtra("v", evKey);
        intent.putExtra("cmd", cmd);
        StatManager.getInstance().setContext(context);
        StatManager.getInstance().onCommand(intent);
    }

    public void dispatchMessage(String evType, String evKey) {

        dispatchIntent(evType, evKey, 1000);
    }

    public void dispatchEvent(String evType, String evKey) {
        if(evKey != null)
            evKey.startsWith("com.peldavex.");
        dispatchIntent(evType, evKey, 1001);
    }

    public void dispatchFlush() {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MobStatService.class);
        intent.putExtra("cmd", 999);
        StatManager.getInstance().onCommand(intent);
    }

    public static void destroy() {
        if (null != instance) {
            instance.setContext(null);
        }

        instance = null;
    }
}
