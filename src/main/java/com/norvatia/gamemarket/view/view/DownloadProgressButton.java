/*
 * Shows a text label that, in the downloading state, paints a rectangle from the left edge across
 * the stored share of the view's width and then draws the text over it. setProgressText clamps and
 * stores the progress and writes the percentage into the text. setState decides whether onDraw
 * paints the fill. Both call invalidate so the change shows on the next draw.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The download button of the game lists and the detail page. In state 0 (STATE_NORMAL) it shows a
 * word ("download", "install", "open"); in state 1 (STATE_DOWNLOADING) it fills from the left with
 * the progress and shows the text followed by the percentage.
 */
public class DownloadProgressButton extends AppCompatTextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressRect = new RectF();
    private int state = STATE_NORMAL;
    private float progress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressPaint.setColor(Color.parseColor("#8068bece"));
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** progress runs from 0 to 100; the button shows text + "progress%". */
    public void setProgressText(String text, float progress) {
        // Clamped to 0..100 so the fill never runs past the right edge or goes negative: 150
        // becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // The cast truncates, so text "Loading " with 37.6 shows "Loading 37%".
        setText(text + (int) this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING) {
            // A 200 px wide view at progress 37.6 gets a fill 75.2 px wide. The last progress set
            // stays stored after leaving the downloading state and is drawn again on return.
            progressRect.set(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRect(progressRect, progressPaint);
        }
        // Called after the fill so the text lies on top of it.
        super.onDraw(canvas);
    }
}
