/*
 * A RecyclerView that tells a listener which child is first, passing that view and its adapter
 * position. Every layout pass reports the current first child, while scrolling reports only when a
 * different view takes the first slot.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CustomRecyclerView extends RecyclerView {
    private OnItemScrollChangeListener scrollListener;

    /**
     * The first child last reported, compared by reference in onScrolled to skip repeated
     * callbacks.
     */
    private View currentChild;


    //设置第一个可见Item变化的监听
    public void setOnItemScrollChangeListener(OnItemScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //获取前Item的View
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is read after super lays out, so it reflects the new layout.
        super.onLayout(changed, l, t, r, b);
        //当前
        currentChild = getChildAt(0);
        if (scrollListener != null) {
            scrollListener.onScrollItemChanged(currentChild, getChildPosition(currentChild));
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        View topView = getChildAt(0);   //获取可视的第一个view
        //如果listener不为空，并且是first发生变化，回调对应监听方法
        if (scrollListener != null && topView != null && topView != currentChild) {
            currentChild = topView;
            scrollListener.onScrollItemChanged(currentChild, getChildPosition(currentChild));
        }
    }

    //当状态变化的时候，这里并不重要
    @Override
    public void onScrollStateChanged(int state) {

    }

    public interface OnItemScrollChangeListener {
        void onScrollItemChanged(View view, int position);
    }
}
