/*
 * Makes a ListView measure its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, the largest
 * size a MeasureSpec can carry. The list therefore reports the full height of all its rows instead
 * of the height the parent offered.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class KdxListView extends ListView {
    public KdxListView(Context context) {
        super(context);
    }

    public KdxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KdxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is still taken unchanged from the parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
