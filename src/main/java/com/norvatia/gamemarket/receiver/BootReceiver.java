/*
 * Starts MainService whenever this receiver gets a broadcast, after logging the broadcast action.
 */
package com.norvatia.gamemarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvatia.gamemarket.service.MainService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Z+Game 3dService", "KDX GLES BootReceiver:" + intent.getAction());
        // Called for every action delivered to this receiver, not only boot.
        context.startService(new Intent(context, MainService.class));
    }
}
