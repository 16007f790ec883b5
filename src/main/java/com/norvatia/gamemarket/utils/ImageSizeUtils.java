/*
 * Sizes list images from the screen width: the dp margin is turned into pixels through
 * DensityUtils, subtracted, and the rest halved.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;

/**
 * Size of the article images in the lists.
 */
public class ImageSizeUtils {

    /**
     * Height of an image that spans the screen width less marginDp (both sides together), at the
     * 2:1 ratio of the article banners.
     */
    public static int getImageHeight(Context context, int marginDp) {
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, marginDp);
        // Integer division floors: 1080 px less 32 dp at density 3 (96 px) is 984, giving 492.
        return width / 2;
    }
}
