/*
 * Wraps creation of an RxPermissions instance for an Activity, which callers use to request
 * Android runtime permissions.
 */
package com.norvatia.gamemarket.utils;

import android.app.Activity;

import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * android permission 请求帮助工具类
 */

public class PermissionHelper {

    private static RxPermissions rxPermissions;

    /**
     * 创建授权权限
     *
     * @return rxPermissions
     */
    public static RxPermissions createPermissions(Activity activity) {
        return new RxPermissions(activity);
    }

}
