/*
 * Re-exports one R.styleable array under a shorter name, as the same array object.
 */
package com.norvatia.gamemarket.styleable;

import com.norvatia.gamemarket.R;

/**
 * Attribute array of GameIconView (values/attrs.xml): 0 icon height, 1 icon width.
 */
public final class Styleable {
    public static final int[] GameIconTag = R.styleable.GameIconTag;
}
