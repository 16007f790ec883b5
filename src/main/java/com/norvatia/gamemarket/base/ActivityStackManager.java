/*
 * Reads the activity list kept by GameApplication, either to find the top activity or to finish
 * every activity. Both do nothing useful until the application instance exists.
 */
package com.norvatia.gamemarket.base;

import android.app.Activity;

import com.norvatia.gamemarket.GameApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, as GameApplication records them (BaseActivity adds each in onCreate and
 * removes it in onDestroy); the last one added is on top.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        // Before the application instance is set there is no list, so the result is null.
        if (GameApplication.instance == null) {
            return null;
        }
        List<Activity> activities = GameApplication.instance.getActivityList();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open activity. */
    public void exitApp() {
        if (GameApplication.instance == null) {
            return;
        }
        // Loops over a copy, so activities leaving the recorded list during the loop cannot
        // disturb it.
        for (Activity activity : new ArrayList<>(GameApplication.instance.getActivityList())) {
            activity.finish();
        }
    }
}
