/*
 * Keeps a static Context given through setContext and uses it to ask TelephonyManager for the
 * device id, returning "-1" until a context has been set.
 */
package app.render;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	
	private static Context context;
	
	public static String getDeviceId2() {
		
		if(context==null)
			return "-1";
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
	   return 	mTm.getDeviceId();
	}

	public static void setContext(Context context) {
		DeviceInfo.context = context;
	}

}
