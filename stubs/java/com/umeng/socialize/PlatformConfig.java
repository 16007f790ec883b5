// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize;

/** Platform app ids; the stand-in signs in without any platform, so nothing is kept. */
public class PlatformConfig {
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
