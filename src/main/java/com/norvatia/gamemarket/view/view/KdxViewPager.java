/*
 * ViewPager whose paging by touch can be switched off. While swipingDisabled is true, both touch
 * hooks return false, so the pager neither intercepts a gesture from its children nor consumes one
 * itself. Swiping is enabled by default, and the flag has no effect on page changes made in code.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KdxViewPager extends ViewPager {
    private boolean swipingDisabled = false;

    public KdxViewPager(Context context) {
        super(context);
    }

    public KdxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipingDisabled) {
            return false; // Stop processing
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipingDisabled) {
            return false; // Stop processing
        } else {
            return super.onTouchEvent(event);
        }
    }

    public boolean isSwipingDisabled() {
        return swipingDisabled;
    }

    public void setSwipingDisabled(boolean swipingDisabled) {
        this.swipingDisabled = swipingDisabled;
    }
}
