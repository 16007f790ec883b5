// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves. Sign-in talks
// to no platform: it answers with the profile kept in the SharedPreferences file "umeng_signin"
// (keys "uid", "name", "iconurl"; one profile for every platform), so the app's own third-party
// login goes on to its server. With no uid there, sign-in answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** Sign-in service. Answers arrive on the main thread, after the call returns. */
public class UMShareAPI {
    public static final String PREFS = "umeng_signin";
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Its state lives in the preferences, so each caller may hold its own instance. */
    public static UMShareAPI get(Context context) {
        // The library's get hands back one shared instance; here every call builds a new one over
        // the same preferences.
        return new UMShareAPI(context);
    }

    /** Answers are given directly, so there is no platform result to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        // This reads only a flag that an earlier successful sign-in here stored in the
        // preferences; no platform or token is checked.
        return prefs.getBoolean(authKey(platform), false);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        prefs.edit().remove(authKey(platform)).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                String uid = prefs.getString("uid", null);
                if (TextUtils.isEmpty(uid)) {
                    listener.onError(platform, action, new IllegalStateException(
                            platform + " sign-in is not set up: no uid in " + PREFS));
                    return;
                }
                prefs.edit().putBoolean(authKey(platform), true).apply();
                String name = prefs.getString("name", "");
                String icon = prefs.getString("iconurl", "");
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid);
                data.put("openid", uid);
                data.put("name", name);
                data.put("screen_name", name);
                data.put("iconurl", icon);
                data.put("profile_image_url", icon);
                listener.onComplete(platform, action, data);
            }
        });
    }

    private static String authKey(SHARE_MEDIA platform) {
        return "authorized." + platform.name();
    }
}
