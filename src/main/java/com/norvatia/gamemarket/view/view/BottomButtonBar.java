/*
 * Builds its tab items in code. Each addItem call makes a column: a FrameLayout stacks the normal
 * icon, the selected icon and a badge, with the title below, and the column gets an equal share of
 * the bar's width. One routine, showFraction, paints any state from unchecked (0) to checked (1)
 * by cross-fading the two icons' alpha and blending the title colour; setCheckedIndex and
 * updateScroll both go through it. Items are only ever appended and are indexed by the order they
 * were added.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar at the bottom of the main screen: one item per tab (icon over title, with a number
 * badge). The checked item shows its selected icon and colour; while the pager scrolls,
 * updateScroll cross-fades the two items between which it moves. A tap on an item checks it and
 * tells the OnItemChangedListener.
 */
public class BottomButtonBar extends LinearLayout {
    /**
     * The two ends of the title colour blend in showFraction: this one at fraction 0 and
     * COLOR_CHECKED at fraction 1.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_CHECKED = Color.parseColor("#68bece");

    public interface OnItemChangedListener {
        void onItemChanged();
    }

    /**
     * A tab's index is its position in this list, and the same index is kept by that item's click
     * listener.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * -1 means no tab is checked, so items added before setCheckedIndex is called show unchecked.
     */
    private int checkedIndex = -1;
    private OnItemChangedListener onItemChangedListener;

    private static class Item {
        ImageView icon;
        ImageView selectedIcon;
        TextView title;
        TextView badge;
    }

    public BottomButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(int icon, int selectedIcon, int title) {
        Context context = getContext();
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);

        Item item = new Item();
        FrameLayout iconFrame = new FrameLayout(context);
        item.icon = new ImageView(context);
        item.icon.setImageResource(icon);
        item.selectedIcon = new ImageView(context);
        item.selectedIcon.setImageResource(selectedIcon);
        item.badge = new TextView(context);
        item.badge.setTextColor(Color.WHITE);
        item.badge.setBackgroundColor(Color.RED);
        item.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        item.badge.setVisibility(GONE);
        iconFrame.addView(item.icon);
        // The selected icon lies on top of the normal icon, and showFraction gives them alpha f
        // and 1 - f so they cross-fade. The badge is added last, so it is drawn above both, at the
        // top end.
        iconFrame.addView(item.selectedIcon);
        iconFrame.addView(item.badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        item.title = new TextView(context);
        item.title.setText(title);
        item.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        itemView.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemView.addView(item.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Taken before the add, so the first item gets index 0; the click listener keeps this
        // value.
        final int index = items.size();
        items.add(item);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is checked before the listener is told, so the listener reads the new
                // tab from getCheckedIndex. The listener is also called when the tapped tab was
                // already checked.
                setCheckedIndex(index);
                if (onItemChangedListener != null) {
                    onItemChangedListener.onItemChanged();
                }
            }
        });
        // A width of 0 with weight 1 splits the bar's width equally among all items.
        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // An item added after setCheckedIndex has already named its index shows as checked
        // straight away.
        showFraction(item, index == checkedIndex ? 1f : 0f);
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        // Every item is repainted, which also removes any partial fade left by updateScroll.
        for (int i = 0; i < items.size(); i++) {
            showFraction(items.get(i), i == index ? 1f : 0f);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /** offset 0 shows leftIndex checked, 1 shows rightIndex checked. */
    public void updateScroll(int leftIndex, int rightIndex, float offset) {
        // Out-of-range indices are skipped, so at the last page only the left item fades.
        // checkedIndex is not changed here; for example, offset 0.25 shows the left item 0.75
        // checked and the right item 0.25 checked.
        if (leftIndex >= 0 && leftIndex < items.size()) {
            showFraction(items.get(leftIndex), 1f - offset);
        }
        if (rightIndex >= 0 && rightIndex < items.size()) {
            showFraction(items.get(rightIndex), offset);
        }
    }

    /** Shows count on the item's badge; 0 or less hides it. */
    public void setTopNum(int index, int count) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        TextView badge = items.get(index).badge;
        // The text is set even when the badge is hidden, and there is no cap: a count of 150 shows
        // "150".
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    /**
     * checked is a fraction from 0 to 1. For red, the normal value 153 (0x99) moves toward the
     * checked value 104 (0x68); at 0.5 that gives 153 - 24.5 = 128.5, which the int cast truncates
     * to 128.
     */
    private static void showFraction(Item item, float checked) {
        item.selectedIcon.setAlpha(checked);
        item.icon.setAlpha(1f - checked);
        int r = (int) (Color.red(COLOR_NORMAL) + (Color.red(COLOR_CHECKED) - Color.red(COLOR_NORMAL)) * checked);
        int g = (int) (Color.green(COLOR_NORMAL) + (Color.green(COLOR_CHECKED) - Color.green(COLOR_NORMAL)) * checked);
        int b = (int) (Color.blue(COLOR_NORMAL) + (Color.blue(COLOR_CHECKED) - Color.blue(COLOR_NORMAL)) * checked);
        item.title.setTextColor(Color.rgb(r, g, b));
    }
}
