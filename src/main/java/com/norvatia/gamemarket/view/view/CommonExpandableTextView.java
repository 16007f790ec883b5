/*
 * Text block that collapses to maxLines lines, with an expand bar holding a label and an optional
 * arrow. The child views are created only in onFinishInflate, so setText and clicks need the view
 * to have been inflated from XML first. setText sets needsMeasure, and the next onMeasure measures
 * the full text. If the text has more than maxLines lines, onMeasure records the full text height,
 * clamps the lines and shows the bar. A click then animates the view's own height between the
 * collapsed and full heights, blocks touches while the animation runs, and reports the new state
 * when it ends. setText(text, position) keeps a collapsed state per list position, so recycled
 * rows restore their own state.
 */
package com.norvatia.gamemarket.view.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.res.Styleable;
import com.norvatia.gamemarket.utils.DensityUtils;

/**
 * 文本描述折叠展开
 */

public class CommonExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Used when the XML gives no max-lines attribute.
     */
    private static final int DEFAULT_MAX_LINES = 5;
    private static final int DEFAULT_ANIM_DURATION = 350;
    protected AlignTextView contentView;
    protected TextView expandTextView;
    protected LinearLayout expandLayout;

    protected ImageView leftArrowView;
    protected ImageView rightArrowView;
    /**
     * 展开收起之间的动画时间
     */
    private int animDuration;

    private int textColor;
    private int expandTextColor;

    private float textSize;
    private float expandTextSize;

    private Drawable expandedArrow;
    private Drawable collapsedArrow;
    private String collapseLabel;
    private String expandLabel;

    /**
     * 展开布局位置
     */
    private int layoutGravity;

    /**
     * 箭头的位置 LEFT RIGHT
     */
    private int arrowPosition;

    private boolean expandOnTextClick;
    /**
     * 是否显示箭头，默认显示
     */
    private boolean showArrow;

    /**
     * 默认收起
     */
    private boolean collapsed = true;
    /**
     * maxlines的初始化配置值
     */
    private int maxLines;

    /**
     * Collapsed state per list position, written on each toggle; it stays null in the layout
     * editor.
     */
    private SparseBooleanArray collapseStates;
    /**
     * Key into collapseStates, set by setText(text, position); it stays 0 if only the other
     * setText overloads are used.
     */
    private int position;

    /**
     * 折叠布局的高度
     */
    private int collapsedHeight;

    /**
     * 展开布局的高度-全文本高度
     */
    private int fullTextHeight;

    /**
     * Height of this layout minus the height of contentView, that is, the bar plus paddings. The
     * animation subtracts it to get the text's max height.
     */
    private int paddingOffset;

    private OnExpandStateChangeListener expandStateListener;

    /**
     * 是否正在执行动画
     */
    private boolean animating;

    /**
     * Set by each setText and cleared by onMeasure, so the costly remeasure runs once per text
     * change.
     */
    private boolean needsMeasure;

    private Context context;

    public CommonExpandableTextView(Context context) {
        this(context, null);
    }

    public CommonExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonExpandableTextView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // In the layout editor only a placeholder TextView is added and no attributes are read.
        if (isInEditMode()) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(textView);
            return;
        }
        collapseStates = new SparseBooleanArray();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                Styleable.CommonExpandableTextView);

        // Attribute indexes follow the Styleable.CommonExpandableTextView order; each getter falls
        // back to the default given next to it.
        maxLines = typedArray
                .getInt(11,
                        DEFAULT_MAX_LINES);

        animDuration = typedArray
                .getInt(1,
                        DEFAULT_ANIM_DURATION);

        expandedArrow = typedArray
                .getDrawable(9);

        collapsedArrow = typedArray
                .getDrawable(2);

        collapseLabel = typedArray
                .getString(12);

        expandLabel = typedArray
                .getString(13);

        if (expandedArrow == null) {
            expandedArrow = ContextCompat.getDrawable(getContext(), R.mipmap.icon_green_arrow_up);

        }

        if (collapsedArrow == null) {
            collapsedArrow = ContextCompat.getDrawable(getContext(), R.mipmap.icon_green_arrow_down);

        }

        if (TextUtils.isEmpty(collapseLabel)) {
            collapseLabel = getContext().getString(R.string.collapse);
        }
        if (TextUtils.isEmpty(expandLabel)) {
            expandLabel = getContext().getString(R.string.expand);
        }

        this.textColor = typedArray.getColor(6,
                ContextCompat.getColor(getContext(), R.color.gray));

        this.textSize = typedArray.getDimension(7,
                DensityUtils.sp2px(getContext(), 14.0F));

        this.expandTextColor = typedArray.getColor(4,
                ContextCompat.getColor(getContext(), R.color.colorMain));

        this.expandTextSize = typedArray.getDimension(5,
                DensityUtils.sp2px(getContext(), 14.0F));

        layoutGravity = typedArray.getInt(3,
                Gravity.LEFT);

        arrowPosition = typedArray.getInt(8,
                Gravity.RIGHT);

        expandOnTextClick = typedArray.getBoolean(0,
                false);

        showArrow = typedArray.getBoolean(10,
                true);

        typedArray.recycle();

        setOrientation(VERTICAL);
        // Starts hidden; setText shows it only for non-empty text.
        setVisibility(GONE);
    }

    @Override
    public void setOrientation(int orientation) {
        // Only vertical orientation is allowed; HORIZONTAL throws.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("CommonExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        /**
         * 加载布局
         */
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.item_expand_collapse, this, true);
        contentView = (AlignTextView) findViewById(R.id.expandable_text);
        // When expandOnTextClick is set, tapping the text toggles the state just like tapping the
        // bar.
        if (expandOnTextClick) {
            contentView.setOnClickListener(this);
        }

        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);
        expandTextView = (TextView) findViewById(R.id.tv_expand);

        leftArrowView = (ImageView) findViewById(R.id.iv_expand_left);
        rightArrowView = (ImageView) findViewById(R.id.iv_expand_right);

        updateArrowAndLabel();
        expandLayout.setOnClickListener(this);

        contentView.setTextColor(textColor);
        contentView.getPaint().setTextSize(textSize);

        expandTextView.setTextColor(expandTextColor);
        expandTextView.getPaint().setTextSize(expandTextSize);

        LayoutParams expandParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expandParams.gravity = layoutGravity;
        expandLayout.setLayoutParams(expandParams);
    }

    @Override
    public void onClick(View v) {
        // The bar is visible only when the text exceeds maxLines, so taps on short text do
        // nothing.
        if (expandLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        updateArrowAndLabel();
        if (collapseStates != null) {
            collapseStates.put(position, collapsed);
        }
        animating = true;

        ValueAnimator va;
        if (collapsed) {
            // Collapsing animates back to the height recorded when the view last expanded.
            va = new ValueAnimator().ofInt(getHeight(), collapsedHeight);
        } else {
            // Expanding records the current height, then grows by the hidden text. For example,
            // with a view height of 200, a text height of 150 and fullTextHeight 300, it animates
            // from 200 to 350.
            collapsedHeight = getHeight();
            va = new ValueAnimator().ofInt(getHeight(),
                    getHeight() + fullTextHeight - contentView.getHeight());
        }

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame caps the text at the frame height minus paddingOffset, so the text is
                // revealed or clipped in step with the container. For example, 260 - 50 limits the
                // text to 210.
                int height = (int) animation.getAnimatedValue();

                //设置最大高度
                contentView.setMaxHeight(height - paddingOffset);
                getLayoutParams().height = height;
                requestLayout();
            }

        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener receives true after expanding and false after collapsing.
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setDuration(animDuration);
        va.start();
    }

    /**
     * 当处于动画过程中，拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a height animation runs, all touches go to this view, so child clicks cannot start
        // a second toggle.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 仅在设置文本后重新计算折叠状态
        if (!needsMeasure || getVisibility() == GONE) {
            // Skips the costly pass when no new text is pending or the view is hidden.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The bar is hidden and the line limit lifted so that the first measure gives the true
        // line count.
        needsMeasure = false;
        expandLayout.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the text fits, the bar stays hidden and no collapse happens.
        if (contentView.getLineCount() <= maxLines) {
            return;
        }

        // Taken before the clamp, while the layout still holds every line.
        fullTextHeight = getFullTextHeight(contentView);

        contentView.setMaxLines(maxLines);

        expandLayout.setVisibility(View.VISIBLE);
        // Measured again with the clamp on and the bar visible to get the collapsed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Posted because heights from getHeight are only valid after layout, not during measure.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                paddingOffset = getHeight() - contentView.getHeight();
            }
        });
        collapsedHeight = getMeasuredHeight();
        // A restored expanded state lifts the clamp again so the full text shows without
        // animating.
        if (!collapsed) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static int getFullTextHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line. For example, 8 lines of 20px with
        // 10px top and bottom padding give 180.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView
                .getCompoundPaddingBottom();
    }

    /**
     * 根据状态更新箭头方向及文本
     */
    private void updateArrowAndLabel() {
        // The arrow goes left only for LEFT gravity, otherwise right. With showArrow false,
        // neither arrow's visibility is touched.
        if (Gravity.LEFT == arrowPosition && showArrow) {
            leftArrowView.setImageDrawable(
                    collapsed ? collapsedArrow : expandedArrow);
            leftArrowView.setVisibility(View.VISIBLE);
            rightArrowView.setVisibility(View.GONE);
        } else if (showArrow) {
            rightArrowView.setImageDrawable(
                    collapsed ? collapsedArrow : expandedArrow);
            rightArrowView.setVisibility(View.VISIBLE);
            leftArrowView.setVisibility(View.GONE);
        }

        expandTextView.setText(
                collapsed ? getResources().getString(R.string.expand) : getResources().getString(R.string.collapse));
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    public void setText(CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        // Empty text hides the view, and onMeasure then skips the remeasure.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setText(final CharSequence text, final boolean isHtml) {
        if (isHtml) {
            needsMeasure = true;
            contentView.setText(text);
            // The text is parsed as HTML, and HtmlImageGetter loads any images. When isHtml is
            // false, the call falls through to plain setText.
            contentView.setText(Html.fromHtml(text.toString(),
                    new HtmlImageGetter(contentView, context.getApplicationContext()), null));
            setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else {
            setText(text);
        }
    }

    public void setListener() {
        // Makes the text a toggle even when the expandOnTextClick attribute is off.
        contentView.setOnClickListener(this);
    }

    public void setText(CharSequence text, int position) {
        this.position = position;
        // Positions never toggled default to collapsed. This needs collapseStates, which is null
        // in the layout editor.
        this.collapsed = collapseStates.get(position, true);

        clearAnimation();
        updateArrowAndLabel();
        expandTextView.setText(collapsed ? getResources().getString(R.string.expand) : getResources().getString(R.string.collapse));
        setText(text);
        // Height goes back to WRAP_CONTENT because a past animation left a fixed pixel height in
        // the layout params. The view must already have layout params, that is, be attached to a
        // parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        requestLayout();
    }

    public CharSequence getText() {
        // Returns empty text before onFinishInflate has created contentView.
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
