/*
 * ScrollView that caps its own height at half the default display's height in pixels. onMeasure
 * replaces the parent's height spec with an AT_MOST spec of that size, so content shorter than the
 * cap wraps and longer content scrolls. A display 1920 pixels tall gives a cap of 960 pixels.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

public class LimitHeightScrollView extends ScrollView {
    private Context context;

    public LimitHeightScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the display lookup throws, the parent's height spec is used unchanged.
        try {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics2 = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics2);
            // The parent's own height limit is discarded here, so the cap can be larger than the
            // space the parent offered.
            heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(displayMetrics2.heightPixels / 2, View.MeasureSpec.AT_MOST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
