/*
 * Re-exports three R.styleable arrays under shorter names; each field is the same array object,
 * and indices still come from R.styleable.
 */
package com.norvatia.gamemarket.res;

import com.norvatia.gamemarket.R;

/**
 * Attribute arrays of the common views (values/attrs.xml), read by index.
 */
public final class Styleable {
    public static final int[] CommonEmptyView = R.styleable.CommonEmptyView;
    public static final int[] CommonReadMoreView = R.styleable.CommonReadMoreView;
    public static final int[] CommonExpandableTextView = R.styleable.CommonExpandableTextView;
}
