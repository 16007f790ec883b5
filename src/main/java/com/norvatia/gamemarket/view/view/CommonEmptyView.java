/*
 * Placeholder layout shown when there is no content: an icon above a message. The constructor
 * reads the icon and text from XML attributes, inflates empty_layout into itself, applies both,
 * then centers the content block in the parent. After construction, the setters swap the icon or
 * message, and setEmptyCenter moves the block between full centering and horizontal-only
 * centering.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.res.Styleable;

/**
 * 通用缺省页
 */
public class CommonEmptyView extends RelativeLayout {
    private Context context;

    /**
     * 缺省页内容布局
     */
    private LinearLayout contentLayout;

    /**
     * 缺省图标
     */
    private ImageView imageView;

    /**
     * 缺省显示信息
     */
    private TextView titleView;

    private int emptyImageResId;
    private String emptyText;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        // Index 1 holds the icon, defaulting to icon_empty; index 0 holds the message and is null
        // when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CommonEmptyView);
        emptyImageResId = a.getResourceId(1, R.mipmap.icon_empty);
        emptyText = a.getString(0);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this, true);
        imageView = (ImageView) findViewById(R.id.empty_img);
        titleView = (TextView) findViewById(R.id.empty_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_empty);

        imageView.setImageResource(emptyImageResId);
        // A missing or empty message leaves whatever text empty_layout already shows.
        if (!TextUtils.isEmpty(emptyText)) {
            titleView.setText(emptyText);
        }

        setEmptyCenter(true);
    }

    /**
     * With false, CENTER_IN_PARENT is removed and only CENTER_HORIZONTAL stays, so the block is no
     * longer vertically centered. With true, CENTER_IN_PARENT is added; -1 is RelativeLayout.TRUE.
     * Any CENTER_HORIZONTAL rule from an earlier false call is kept.
     */
    public void setEmptyCenter(boolean center) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (!center) {
            params.removeRule(CENTER_IN_PARENT);
            params.addRule(CENTER_HORIZONTAL, -1);
        } else {
            params.addRule(CENTER_IN_PARENT, -1);
        }
        contentLayout.setLayoutParams(params);
    }

    /**
     * 设置图标
     *
     * @param resId res
     */
    public void setEmptyImageResource(@DrawableRes int resId) {
        // Both views are found during construction, so these guards only matter if empty_layout
        // lacks the ids.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * 设置提示文字
     *
     * @param content content
     */
    public void setEmptyContent(String content) {
        if (titleView != null) {
            titleView.setText(content);
        }
    }
}
