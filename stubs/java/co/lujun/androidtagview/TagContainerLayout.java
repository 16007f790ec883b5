// Stand-in for androidtagview (co.lujun.androidtagview), which no registry serves.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Lays its tags out in rows, left to right, wrapping to a new row when one is full. */
public class TagContainerLayout extends ViewGroup {
    private final List<String> tags = new ArrayList<>();
    private final int spacing;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gaps are fixed at 8 dp, and attrs goes only to ViewGroup. The container and tag
        // attributes that androidtagview reads from XML change nothing in this stub.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void addTag(String text) {
        tags.add(text);
        addView(new TagView(getContext(), text, tags.size() - 1, listener));
    }

    /** Applies to the tags already added and to later ones. */
    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(new TagView(getContext(), tags.get(i), i, listener));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
