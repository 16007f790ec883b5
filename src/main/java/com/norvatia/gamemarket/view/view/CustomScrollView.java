/*
 * A ScrollView that passes each scroll offset change to one optional listener, along with itself
 * and the new and old horizontal and vertical offsets.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Only one listener is kept; a later setter call replaces it, and null stops the callbacks.
     */
    private OnScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context) {
        // Both shorter constructors chain into the three-argument one, with a null AttributeSet
        // and a default style of 0.
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollViewListener) {
            scrollViewListener.onScrollPositionChanged(this, l, t, oldl, oldt);
        }

    }

    public interface OnScrollViewListener {
        void onScrollPositionChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
