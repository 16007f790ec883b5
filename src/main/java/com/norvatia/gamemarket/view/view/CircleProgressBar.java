/*
 * Draws a progress ring in onDraw: first a full track ring in one colour, then the progress arc in
 * another colour on top of it. Both are drawn in a square the size of the view's shorter side,
 * inset by half the stroke width. setProgress redraws at once; setMaxProgress waits for the next
 * redraw.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc grows clockwise from 12 o'clock with the progress; the full-circle sibling of
 * CircleProgressBarSide.
 */
public class CircleProgressBar extends View {
    /**
     * The stroke width is in pixels, not dp, so it looks thinner on denser screens.
     */
    private static final int STROKE = 6;
    private int maxProgress = 100;
    private int progress = 0;
    private final RectF arcRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using the shorter side keeps the ring round when the view is not square.
        int size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the arc path, so insetting by half its width keeps the whole
        // stroke inside the view.
        int inset = STROKE / 2;
        arcRect.set(inset, inset, size - inset, size - inset);
        paint.setColor(Color.parseColor("#dadada"));
        canvas.drawArc(arcRect, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#68bece"));
        // For example, progress 25 of 100 gives a sweep of 90 degrees, a quarter ring. A max of 0
        // or less draws no arc instead of dividing by zero.
        float sweep = maxProgress > 0 ? 360f * progress / maxProgress : 0;
        // Canvas angles start at 3 o'clock, so -90 starts the arc at 12 o'clock, and a positive
        // sweep runs clockwise.
        canvas.drawArc(arcRect, -90, sweep, false, paint);
    }

    public void setMaxProgress(int maxProgress) {
        // No invalidate here, so a new maximum only shows at the next redraw, for example the next
        // setProgress.
        this.maxProgress = maxProgress;
    }

    /** UI thread only. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
