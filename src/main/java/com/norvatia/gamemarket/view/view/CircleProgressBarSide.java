/*
 * Draws a round progress indicator in two passes: a light gray outline of the right half of a
 * circle, then a filled teal segment sized by progress / maxProgress. Before drawing, the canvas
 * is shifted left by 70% of 48dp, so part of the circle falls past the view's left edge.
 * setProgress and setProgressNotInUiThread both store the value and schedule a redraw, while
 * setMaxProgress schedules none.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norvatia.gamemarket.utils.DensityUtils;

public class CircleProgressBarSide extends View {
    private int maxProgress = 100;
    private int progress = 0;
    RectF arcRect = new RectF();
    Paint paint = new Paint();

    public CircleProgressBarSide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Both sides take the shorter one, so a 100x80 view draws in an 80x80 square and the arcs
        // stay circular.
        if (w != h) {
            int min = Math.min(w, h);
            w = min;
            h = min;
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#dadada"));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(100);
        // A 3px inset, half of the 6px stroke, keeps the outline inside the square.
        int p = 3;
        arcRect.left = p;
        arcRect.top = p;
        arcRect.right = w - p;
        arcRect.bottom = h - p;
        int bitmapSize = DensityUtils.dp2px(getContext(), 48.0F);

        canvas.translate(-((int) (bitmapSize * 0.7)), 0);
        // half circle starting at 12 o'clock, sweeping 180 degrees clockwise
        canvas.drawArc(arcRect, -90, 180, true, paint);

        paint.setColor(Color.parseColor("#68bece"));
        paint.setStyle(Paint.Style.FILL);

        int outterRadius = (bitmapSize - 6) / 2;
        int strokeWidth = 500;
        paint.setStrokeWidth(strokeWidth);
        Log.d("CircleProgressBarSide", "progress:" + progress);
        float p2 = 1.0f * progress / maxProgress;
        // Start is -90 + (1 - p2) * 180 and sweep is 360 * p2, so the arc is always centered
        // straight down at 90 degrees. With useCenter false and FILL, the area below a horizontal
        // chord is filled and rises as progress grows. For p2 = 0.5 the arc starts at 0 and sweeps
        // 180, filling the lower half.
        canvas.drawArc(arcRect, -(90 - (1 - p2) * 360.0f / 2), 360 * p2, false, paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Uses postInvalidate so the redraw is queued from a non-UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        //update to ui
        this.postInvalidate();
    }
}
