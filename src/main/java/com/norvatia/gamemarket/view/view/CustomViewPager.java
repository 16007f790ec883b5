/*
 * Sizes a view pager to one chosen page's height instead of the tallest page. onMeasure measures
 * every child with unbounded height and records each height by child index. It then measures
 * itself at exactly the height of the child at currentPage, raised to minHeight when smaller.
 * updateHeight sets currentPage and minHeight and, once heights have been recorded, also writes
 * that page's recorded height into the RelativeLayout layout params.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 功能：设置viewpager的高度根据当前所看到的页面确定<br>
 */
public class CustomViewPager extends ViewPager {

	private int currentPage;

	// 保存position与对应子view的测量高度
	private HashMap<Integer, Integer> childHeights = new LinkedHashMap<>();

	private int minHeight;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrent() {
		return currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Unspecified height lets each child report its full content height rather than the
			// pager's current height.
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int measuredHeight = child.getMeasuredHeight();
			// Keys are child indices in the pager, not adapter positions.
			childHeights.put(i, measuredHeight);
		}
		if (getChildCount() > 0) {
			height = getChildAt(currentPage).getMeasuredHeight();
			// minHeight acts as a floor, e.g. a 120 px page with minHeight 200 gives 200.
			if (height <= minHeight) {
				height = minHeight;
			}
		}
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * 按指定位置子view的高度重设高度，最小高度为0
	 *
	 * @param position 子view位置
	 */
	public void resetHeight(int position) {
		updateHeight(position, 0);
	}

	/**
	 * 按指定位置子view的高度设置viewpager的高度
	 *
	 * @param position 子view位置
	 * @param mH       最小高度
	 */
	public void updateHeight(int position, int mH) {
		currentPage = position;
		this.minHeight = mH;
		// 不是第一次的时候，才设置高度
		if (childHeights.size() > position) {
			// The cast requires RelativeLayout layout params; other types throw
			// ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			if (params == null) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, childHeights.get(position));
			} else {
				// The recorded height is applied without the minHeight floor, which only onMeasure
				// enforces.
				params.height = childHeights.get(position);
			}
			setLayoutParams(params);
		}
	}
}
