// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry serves: records nothing.
package com.umeng.commonsdk;

import android.content.Context;

/** SDK set-up; init keeps nothing and contacts no server. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
