// Stand-in for androidtagview (co.lujun.androidtagview), which no registry serves.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** One tag: its text in a rounded outline. Click and long click report its position and text. */
public class TagView extends TextView {
    private static final int BORDER_COLOR = 0xFF3F9FE0;

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * Nothing in this stub calls onTagCrossClick, since its tags draw no cross. androidtagview
         * calls it when the cross of a tag that shows one is tapped.
         */
        void onTagCrossClick(int position);
    }

    TagView(Context context, String text, final int position, final OnTagClickListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextColor(BORDER_COLOR);
        setGravity(Gravity.CENTER);
        int padH = (int) (10 * density);
        int padV = (int) (4 * density);
        setPadding(padH, padV, padH, padV);
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(12 * density);
        outline.setStroke((int) Math.max(1, density), BORDER_COLOR);
        setBackground(outline);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(position, getText().toString());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTagLongClick(position, getText().toString());
                }
                return listener != null;
            }
        });
    }
}
