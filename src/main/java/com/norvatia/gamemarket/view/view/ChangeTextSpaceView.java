/*
 * Spreads the letters of its text with scaled no-break spaces. setText stores the raw text, then,
 * when spacing is positive and the text has at least two characters, rebuilds it with a no-break
 * space after every character but the last, each space carrying a ScaleXSpan of spacing / 10.
 * Otherwise the text is passed through unchanged.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

/**
 * A TextView that spreads its letters: a no-break space scaled to spacing / 10 of its width goes
 * between every two characters. setSpacing re-spaces the text already set.
 */
public class ChangeTextSpaceView extends AppCompatTextView {
    private float spacing;
    /**
     * Kept unspaced, so setSpacing rebuilds from the raw text instead of adding spaces on top of
     * spaces already inserted.
     */
    private CharSequence originalText;

    public ChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // The buffer type used with the earlier text is not kept; the text is set again as NORMAL.
        setText(originalText, BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored before the early return, so text shown without spacing can still be spaced by a
        // later setSpacing.
        originalText = text;
        if (text == null || text.length() < 2 || spacing <= 0) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Characters are copied one by one with charAt, so any spans on the incoming text are
            // not carried into the spaced text.
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                // A no-break space keeps the line from wrapping between two letters. For example,
                // "AB" with spacing 5 becomes A, a space at half its normal width, then B.
                builder.append('\u00A0');
                builder.setSpan(new ScaleXSpan(spacing / 10f), builder.length() - 1, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(builder, BufferType.SPANNABLE);
    }
}
