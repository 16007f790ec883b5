/*
 * LinearLayout that calls KeyboardStateListener.onKeyboardStateChanged at the start of every
 * measure pass, before measuring itself, so a listener can react when the window resizes, for
 * example when a soft keyboard shows or hides. The callback fires on every onMeasure, including
 * passes unrelated to the keyboard. The listener must therefore tolerate repeated calls and decide
 * for itself whether anything changed.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeyboardAwareLinearLayout extends LinearLayout  {
    private KeyboardStateListener keyboardListener;
    private Context context;

    public KeyboardAwareLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnkbdStateListener(KeyboardStateListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int oldHeight = getHeight();

        if (null != keyboardListener) {
            keyboardListener.onKeyboardStateChanged();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged();
    }
}
