/*
 * Reports Home and recent-apps presses by listening for the system broadcast that closes system
 * dialogs. The reason extra in that broadcast selects which listener method runs.
 * setOnHomePressedListener must be called before startListening, because it creates the receiver.
 * stopListening unregisters the receiver and absorbs the exception raised when it was never
 * registered.
 */
package com.norvatia.gamemarket.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Home键监听类
 */
public class HomeKeyMonitor {

    private Context context;
    private HomeKeyListener homeKeyListener;
    private IntentFilter filter;
    private HomeKeyReceiver receiver;

    /**
     * The filter is built once here. The receiver is only created when a listener is set.
     */
    public HomeKeyMonitor(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(HomeKeyListener listener) {
        homeKeyListener = listener;
        // Calling this again creates a new receiver, so it should happen before startListening
        // rather than while listening.
        receiver = new HomeKeyReceiver();
    }

    static final String TAG = "HomeListener";

    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no reason extra, or with a reason other than the two handled here,
            // are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    Log.e("Z+Game 3dService", "action:" + action + ",reason:" + reason);
                    if (homeKeyListener != null) {
                        if (reason.equals(homeKeyValue)) {
                            homeKeyListener.onHomePressed();
                        } else if (reason.equals(recentAppsValue)) {
                            homeKeyListener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a listener has been set, because the receiver is still null then.
     */
    public void startListening() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopListening() {
        if (receiver != null) {
            // Android throws if a receiver is unregistered without being registered first. The
            // catch lets stop be called at any time, including twice.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

}
