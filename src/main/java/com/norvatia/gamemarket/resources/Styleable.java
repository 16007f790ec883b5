/*
 * Re-exports three R.styleable arrays under shorter names; each field is the same array object,
 * and indices still come from R.styleable.
 */
package com.norvatia.gamemarket.resources;

import com.norvatia.gamemarket.R;

/**
 * Attribute arrays of the title, left-right and rating views (values/attrs.xml), read by index.
 */
public final class Styleable {
    public static final int[] CommonTitleView = R.styleable.CommonTitleView;
    public static final int[] CustomLeftRightView = R.styleable.CustomLeftRightView;
    public static final int[] CustomRatingBar = R.styleable.CustomRatingBar;
}
