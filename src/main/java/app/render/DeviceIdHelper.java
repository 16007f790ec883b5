/*
 * Holds a static Context and reads the telephony device ID from it.
 */
package app.render;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdHelper
{
  private static Context appContext;
  
  public static String getDeviceId3() {
    // Returns "-1" until setContext has been called with a non-null Context.
    if(appContext == null) {
      return "-1";
    } else {
      TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService("phone");
      return telephonyManager.getDeviceId();
    }
  }

  public static void setContext(Context c) {
    DeviceIdHelper.appContext = c;
  }
}
