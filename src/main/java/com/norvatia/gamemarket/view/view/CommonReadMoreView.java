/*
 * Text block clipped to maxLines, with a "show all / hide" toggle under it. checkLineCount posts
 * to the text view, so it runs after layout when line counts are known. While collapsed is on, it
 * shows the toggle only for text longer than maxLines and then applies the clamp. A click switches
 * between a 100-line cap and maxLines and swaps the label. After the relayout, a posted callback
 * passes the new collapsed value to the listener: false after expanding, true after collapsing.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.res.Styleable;

/**
 * 限制文本行数读取更多
 */
public class CommonReadMoreView extends LinearLayout {
    private RelativeLayout moreOrHideLayout;
    private TextView contentTextView;
    private TextView moreButtonText;
    /**
     * Comes from attribute index 1 and defaults to false. While false, checkLineCount neither
     * clamps the text nor changes the toggle's visibility. The first click when it is false
     * collapses to maxLines.
     */
    private boolean collapsed;
    private int maxLines;
    private Context context;
    private int measuredHeight;
    private int collapsedHeight;
    private OnShowHideClickListener showHideListener;

    /**
     * Only ever set to true here, so once a long text shows the toggle, later checks skip the
     * line-count test and the toggle stays visible.
     */
    private boolean lineCountChecked = false;

    public CommonReadMoreView(Context context) {
        this(context, null);
    }

    public CommonReadMoreView(Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public CommonReadMoreView(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        readAttributes(attr);
        initViews();
    }

    private void readAttributes(AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, Styleable.CommonReadMoreView);
        this.collapsed = typedArray.getBoolean(1, false);
        // Attribute index 0, default 3 lines.
        this.maxLines = typedArray.getInteger(0, 3);

        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_read_more_text, this, true);
        moreOrHideLayout = (RelativeLayout) findViewById(R.id.more_or_hide_rl);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        moreButtonText = (TextView) findViewById(R.id.tv_read_more);

        // Runs after the first layout, using whatever text the inflated layout holds.
        checkLineCount();
        moreOrHideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    // 100 acts as the expanded limit, so text longer than 100 lines stays clipped
                    // even when expanded.
                    contentTextView.setMaxLines(100);
                    collapsed = false;
                    moreButtonText.setText(context.getString(R.string.game_show_hide));
                    // Posted so the listener runs after relayout, when the height reflects the new
                    // line limit.
                    contentTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            JLog.i("CommonReadMoreView", "onclick 展开高度 = " + contentTextView.getHeight());
                            if (showHideListener != null) {
                                showHideListener.onClick(false);

                            }
                        }
                    });
                } else {
                    contentTextView.setMaxLines(maxLines);
                    collapsed = true;
                    moreButtonText.setText(context.getString(R.string.game_show_all));
                    moreButtonText.post(new Runnable() {
                        @Override
                        public void run() {
                            JLog.i("CommonReadMoreView", "onclick 收起高度 = " + contentTextView.getHeight());
                            if (showHideListener != null) {
                                showHideListener.onClick(true);
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * 在post中可以获取到内容的实际长度
     */
    private void checkLineCount() {
        contentTextView.post(new Runnable() {
            @Override
            public void run() {
                measuredHeight = getHeight();
                if (collapsed) { //设置限制行数
                    if (!lineCountChecked) {
                        // For example, with maxLines 3, a 5-line text shows the toggle labeled
                        // "show all", while a 2-line text hides it.
                        if (contentTextView.getLineCount() > maxLines) {
                            lineCountChecked = true;
                            moreOrHideLayout.setVisibility(View.VISIBLE);
                            moreButtonText.setText(context.getString(R.string.game_show_all));
                        } else {
                            moreOrHideLayout.setVisibility(View.GONE);
                        }
                    }
                    // The clamp is applied whether or not the toggle is shown.
                    contentTextView.setMaxLines(maxLines);
                    collapsedHeight = getHeight();
                }
            }
        });
    }

    /**
     * 设置最大行数
     *
     * @param maxLines maxLines
     */
    public void setMaxLines(int maxLines) {
        // Only stores the limit; it takes effect at the next setContent or toggle click, since
        // invalidate does not touch the text view's max lines.
        this.maxLines = maxLines;
        this.collapsed = true;
        this.invalidate();
    }

    /**
     * 是否显示展开收起按钮
     *
     * @param show show
     */
    public void setShowMoreBtn(boolean show) {
        // Sets the collapsed flag directly, so true enables the line check and clamp at the next
        // setContent, and false disables them.
        this.collapsed = show;
        this.invalidate();
    }

    /**
     * 设置html文本内容
     *
     * @param content content
     */
    public void setContent(String content, boolean isHtml) {
        if (contentTextView != null) {
            if (isHtml) {
                // HTML is parsed with HtmlImageGetter to load any embedded images.
                contentTextView.setText(Html.fromHtml(content,
                        new HtmlImageGetter(contentTextView, context.getApplicationContext()), null));
            } else {
                contentTextView.setText(content);
            }
            // Re-runs the post-layout check so the toggle follows the new text.
            checkLineCount();
        }
    }

    /**
     * 展开收起文本监听器
     *
     * @param listener listener
     */
    public void setOnHideOrShowClickListener(OnShowHideClickListener listener) {
        this.showHideListener = listener;
    }

    public interface OnShowHideClickListener {
        void onClick(boolean isShow);
    }
}
