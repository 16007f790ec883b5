/*
 * Shows a row with a left text and tag, plus an optional tappable right area with its own text and
 * tag, from the view_left_right layout. The constructor copies text, colors and sizes from styled
 * attributes into fields; initViews then binds the child views and applies those fields, so the
 * attributes must be read first. Colors are kept as resource ids and resolved with ContextCompat,
 * and sizes are pixel values applied with COMPLEX_UNIT_PX. After construction, the public setters
 * change the texts, the right tag's visibility and the right area's visibility directly.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.resources.Styleable;

public class CustomLeftRightView extends LinearLayout {
    private Context context;

    private TextView leftTextView, leftTagView, rightTextView, rightTagView;
    private LinearLayout rightContainer;

    /**
     * Defaults to false, so the right area stays hidden unless the attribute turns it on.
     */
    private boolean rightVisible;

    /**
     * Color resource ids, not color ints. Each defaults to colorMain except the left text, which
     * defaults to colorShadow.
     */
    private int rightTextColorRes, rightTagColorRes, leftTextColorRes, leftTagColorRes;

    /**
     * Pixel sizes from getDimension, so display scaling is already applied.
     */
    private float rightTextSize, rightTagSize, leftTextSize, leftTagSize;

    private String rightText, rightTagText, leftText, leftTagText;

    /**
     * Optional; the right-area click handler checks it on each tap.
     */
    private ClickCallBack clickCallBack;

    public CustomLeftRightView(Context context) {
        this(context, null);
    }

    public CustomLeftRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLeftRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //初始化属性
        initAttributes(attrs);
        //初始化View
        initViews();

    }

    private void initAttributes(AttributeSet attrs) {
        //获取自动义属性集合
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CustomLeftRightView);
        //右侧显示
        rightVisible = typedArray.getBoolean(6, false);
        //右侧文字颜色，大小
        rightTextColorRes = typedArray.getResourceId(9, R.color.colorMain);
        // getDimension returns pixels, with 14sp and 10sp as fallbacks when the attribute is absent.
        // setTextSize later applies the value as px.
        rightTextSize = typedArray.getDimension(10, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        //右侧标签颜色，大小
        rightTagColorRes = typedArray.getResourceId(11, R.color.colorMain);
        // With a scaled density of 3.0, the 10sp fallback becomes 30px and the 14sp fallback
        // becomes 42px.
        rightTagSize = typedArray.getDimension(12, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        //右侧文字内容
        rightText = typedArray.getString(8);
        // Text attributes can be null: setText(null) shows nothing, and setRightTagText hides the
        // tag.
        rightTagText = typedArray.getString(7);

        //左侧文字颜色，大小
        leftTextColorRes = typedArray.getResourceId(2, R.color.colorShadow);
        leftTextSize = typedArray.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        //左侧标签颜色，大小
        leftTagColorRes = typedArray.getResourceId(4, R.color.colorMain);
        leftTagSize = typedArray.getDimension(5, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        //左侧文字内容
        leftText = typedArray.getString(1);
        leftTagText = typedArray.getString(0);
        // Recycled only after every field is copied, because the array can't be read afterwards.
        typedArray.recycle();

    }

    private void initViews() {
        //绑定View
        LayoutInflater.from(context).inflate(R.layout.view_left_right, this, true);

        //初始化控件
        leftTextView = (TextView) findViewById(R.id.tv_left);
        leftTagView = (TextView) findViewById(R.id.tv_left_tag);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTagView = (TextView) findViewById(R.id.tv_right_tag);
        // The casts assume the layout declares these ids with these view types.
        rightContainer = (LinearLayout) findViewById(R.id.ll_right);

        // Only the right container reports taps to the callback; the left side has no listener
        // here.
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onRightClick();
                }
            }
        });

        //设置右侧显示
        setRightShow(rightVisible);

        //设置右侧文字内容和文字大小，颜色
        rightTextView.setText(rightText);
        // The PX unit is needed because the stored sizes are already pixels; the default SP unit
        // would scale them a second time.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightTextView.setTextColor(ContextCompat.getColor(context, rightTextColorRes));

        //设置右侧标签颜色
        rightTagView.setTextColor(ContextCompat.getColor(context, rightTagColorRes));
        rightTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTagSize);
        // Goes through setRightTagText, so an empty attribute hides the tag instead of leaving an
        // empty view.
        setRightTagText(rightTagText);

        //设置左侧文字内容和文字大小，颜色
        leftTextView.setText(leftText);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftTextView.setTextColor(ContextCompat.getColor(context, leftTextColorRes));

        //设置左侧标签颜色
        leftTagView.setText(leftTagText);
        // Unlike the right tag, the left tag is set directly and stays visible even when its text
        // is empty.
        leftTagView.setTextColor(ContextCompat.getColor(context, leftTagColorRes));
        leftTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTagSize);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    //动态设置
    public void setLeftText(String text) {
        // The null checks cover the views not yet being bound, though the constructor binds them
        // before it returns.
        if (leftTextView != null) {
            leftTextView.setText(text);
        }
    }

    public void setLeftTagText(String text) {
        if (leftTagView != null) {
            leftTagView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setRightTagText(String text) {
        if (rightTagView != null) {
            // Both null and empty text hide the tag with GONE, so it takes no space; any other
            // text shows it.
            if (TextUtils.isEmpty(text)) {
                rightTagView.setVisibility(GONE);
            } else {
                rightTagView.setVisibility(VISIBLE);
                rightTagView.setText(text);
            }
        }
    }

    public void setRightShow(boolean show) {
        // GONE collapses the right area. rightContainer is used without a null check, so initViews
        // must have bound it first.
        if (show) {
            rightContainer.setVisibility(VISIBLE);
        } else {
            rightContainer.setVisibility(GONE);
        }
    }

    public interface ClickCallBack {
        /**
         * Fired only for taps on the right container.
         */
        void onRightClick();
    }
}
