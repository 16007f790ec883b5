/*
 * Logs the action of each broadcast it receives and does nothing else.
 */
package com.norvatia.gamemarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GlesReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Z+Game 3dService", "KDX GLES receiver:" + intent.getAction());
	}

}
