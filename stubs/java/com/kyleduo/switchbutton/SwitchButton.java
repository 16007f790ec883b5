// Stand-in for SwitchButton (com.kyleduo.switchbutton), which no registry serves.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its right end when checked. A click
 * toggles it; the thumb slides unless the state was set with setCheckedImmediately.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR = 0xFF3F9FE0;
    private static final int OFF_COLOR = 0xFFBDBDBD;
    private static final float STEP = 0.15f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    /** 0 with the thumb at the left (off), 1 at the right (on). */
    private float position;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's own styleable attributes, so colours and sizes stay
     * fixed, unlike the library's SwitchButton.
     */
    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Only a tap toggles here; the thumb cannot be dragged as it can in the library's
        // SwitchButton.
        setClickable(true);
        position = isChecked() ? 1 : 0;
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        position = checked ? 1 : 0;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float target = isChecked() ? 1 : 0;
        if (position != target) {
            position = position < target ? Math.min(target, position + STEP) : Math.max(target, position - STEP);
            postInvalidateOnAnimation();
        }
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = track.left + radius + position * (track.width() - 2 * radius);
        canvas.drawCircle(cx, track.centerY(), radius - 2 * density, paint);
    }
}
