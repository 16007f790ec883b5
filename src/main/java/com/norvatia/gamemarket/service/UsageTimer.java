/*
 * Counts recordUsage calls and reports when they stop. The first call after construction or
 * reset() starts a Timer that checks every 300 ms. Each call increments usageCount and, once it
 * exceeds 1, calls listener.onHide(). When a check finds the count positive and no higher than at
 * the previous check, the task cancels itself and calls onShow(). paused makes recordUsage do
 * nothing.
 */
package com.norvatia.gamemarket.service;

import com.norvatia.gamemarket.listener.VisibilityListener;

import java.util.Timer;
import java.util.TimerTask;

public class UsageTimer {
    private long usageCount;
    private Timer checkTimer;
    private TimerTask checkTask;
    private VisibilityListener listener;
    private long lastCount;
    public boolean paused = false; //暂停

    public UsageTimer(VisibilityListener listener) {
        this.listener = listener;
    }

    public long getUsageCount() {
        return usageCount;
    }


    public void recordUsage() {
        if(paused) {
            return;
        }
        if (checkTask == null) {
            checkTask = new TimerTask() {
                @Override
                public void run() {
                    if (usageCount > 0 && lastCount >= usageCount) {
                        if (listener != null) {
                            cancel();
                            listener.onShow();
                        }

                    } else {
                        lastCount = usageCount;
                    }
                }
            };
        }
        if (checkTimer == null) {
            checkTimer = new Timer();
            checkTimer.schedule(checkTask, 300, 300);
            lastCount = usageCount;
        }
        usageCount++;
        if (usageCount > 1) {
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    public void reset() {
        // Starting at -1, the first two calls after a reset bring the count to 0 and 1. onHide
        // therefore waits for the third call, and a count of 0 keeps the check from firing onShow.
        usageCount = -1;
        lastCount = 0;
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }
}
