// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

/** The platforms the app signs in with or shares to. */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
