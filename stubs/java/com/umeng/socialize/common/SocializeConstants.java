// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.common;

/** The app key the app assigns at start; the stand-in sends it nowhere. */
public class SocializeConstants {
    public static String APPKEY;
}
