/*
 * Builds a title bar from the view_common_title layout: a background strip, a status-bar spacer, a
 * shadow container, a centered title, and left and right tap areas. The three-argument constructor
 * copies the styled attributes into fields first, and only then binds the child views and applies
 * those fields, so initAttributes must run before initViews. Left and right taps go to an
 * OnTitleBarClickListener when one is set, unless setLeftOnClick or setRightOnClick replaces that
 * container's listener. The public setters work on the same child views and check them for null,
 * so they do nothing before the views are bound.
 */
package com.norvatia.gamemarket.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.resources.Styleable;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;

/**
 * 标题栏
 */

public class CommonTitleView extends RelativeLayout {
    /**
     * Kept from the constructor because the inflation and color lookups in initViews go through
     * it.
     */
    private Context context;
    private View backgroundView;
    /**
     * Tap areas whose clicks reach callBack, or a listener passed to setLeftOnClick or
     * setRightOnClick.
     */
    private RelativeLayout leftContainer, rightContainer;
    private TextView titleView;

    /**
     * May stay null; both click handlers check it before each call.
     */
    private OnTitleBarClickListener callBack;
    /**
     * The height of shadowLayout decides how much of the shadow shows; statusBarView is a spacer
     * sized to the system status bar.
     */
    private LinearLayout shadowLayout, statusBarView;


    //标题
    private String titleText;

    //标题栏右侧按钮显示
    private int rightVisibilityMode;

    //背景用颜色
    private int backgroundColorRes;

    //是否显示阴影
    private boolean titleShadow;

    //标题栏状态栏是否显示
    private boolean statusBarEnabled;

    //标题栏右侧图像
    private int rightImageRes;

    //右侧显示文字还是图标
    private int rightTextMode;

    //标题栏右侧的文字
    private String rightText;

    //标题栏右侧的文字控件
    private TextView rightTextView;


    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //根据View中绑定的属性进行配置
        initAttributes(this.context, attrs);
        //初始化视图
        initViews();
    }

    /**
     * 监听事件
     */
    public void setCallBack(OnTitleBarClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * 初始化自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        // The indices are positions in Styleable.CommonTitleView. Absent attributes fall back to
        // the defaults given here: shadow on, status-bar spacer off, and mode 0 for both
        // right-side settings.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CommonTitleView);
        //标题
        titleText = typedArray.getString(4);
        //标题热右侧是否显示
        rightVisibilityMode = typedArray.getInteger(7, 0);
        //背景色
        backgroundColorRes = typedArray.getResourceId(0, R.color.colorMain);
        //是否显示阴影
        titleShadow = typedArray.getBoolean(2, true);
        //statusBar
        statusBarEnabled = typedArray.getBoolean(1, false);
        //右侧显示文字
        rightText = typedArray.getString(6);
        //右侧显示文字还是图标
        rightTextMode = typedArray.getInteger(5, 0);
        //设置右侧图像
        if (rightVisibilityMode == 0) {
            // The right image is read only in mode 0, the only mode that shows the right side; in
            // other modes rightImageRes stays 0.
            rightImageRes = typedArray.getResourceId(3, R.mipmap.ic_game_detail_shape);
        }
        // The TypedArray can't be read after recycle, so every value needed later must already be
        // copied into a field.
        typedArray.recycle();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        //绑定View
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this, true);
        //初始化View
        backgroundView = findViewById(R.id.view_title_background);
        // The casts assume the layout declares these ids with these view types; a mismatch fails
        // here with a ClassCastException.
        leftContainer = (RelativeLayout) findViewById(R.id.title_left);
        rightContainer = (RelativeLayout) findViewById(R.id.title_right);
        titleView = (TextView) findViewById(R.id.title_middle);
        rightTextView = (TextView) findViewById(R.id.title_right_tv);
        shadowLayout = (LinearLayout) findViewById(R.id.layout_title_background);
        statusBarView = (LinearLayout) findViewById(R.id.ll_bar);

        //设置背景颜色
        backgroundView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        // Both strips get the same color, so the spacer blends into the bar.
        statusBarView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));

        //标题内容的管理
        if (!TextUtils.isEmpty(titleText)) {
            // A missing or empty title attribute leaves the layout's own text in place.
            setTitleText(titleText);
        }

        //阴影的管理
        setTitleShadow(titleShadow);

        // Mode 0 shows the right side and fills it with text (rightTextMode 0) or the image. Modes
        // 4 and 8 both make it INVISIBLE, so it keeps its space. Any other value leaves the
        // layout's visibility unchanged.
        if (rightVisibilityMode == 0) {
            //右侧正常显示
            setRightVisibility(View.VISIBLE);
            if (rightTextMode == 0) {
                // setRightText ignores null, so a missing text attribute leaves the layout's text.
                setRightText(rightText);
            } else {
                setRightImgResource(rightImageRes);
            }

        } else if (rightVisibilityMode == 4) {

            //如果右侧不显示
            setRightVisibility(View.INVISIBLE);

        } else if (rightVisibilityMode == 8) {
            //设置右侧隐藏
            setRightVisibility(View.INVISIBLE);

        }
        // The handler reads callBack on each click, so setCallBack can be called after
        // construction.
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onLeftClick();
                }
            }
        });

        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onRightClick();
                }
            }
        });

        if (statusBarEnabled) {
            // Without this attribute, the spacer keeps its layout-defined visibility and height
            // until setTopStateBarViewHeight is called directly.
            setTopStateBarViewHeight();
        }
    }

    //获取sdk版本号
    private void checkSdkVersion() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取statusbar 高度
    public void setTopStateBarViewHeight() {
        // Shows the spacer and sets its height to the pixel value from SystemUiUtils, so the bar's
        // content starts below the system status bar. It uses statusBarView and its layout params
        // without null checks, so initViews must have run.
        statusBarView.setVisibility(VISIBLE);
        int barHeight = SystemUiUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = barHeight;
        statusBarView.setLayoutParams(params);
    }

    /**
     * Takes a resolved color int, not a resource id, and paints only the background strip and the
     * status-bar spacer. super is not called, so the RelativeLayout's own background stays
     * unchanged. The null checks cover calls made before initViews binds the views.
     */
    @SuppressLint("ResourceType")
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The argument is a color value and is applied as is.
        if (backgroundView != null)
            backgroundView.setBackgroundColor(color);

        if (statusBarView != null)
            statusBarView.setBackgroundColor(color);
    }

    /**
     * 绑定左侧按钮的监听事件
     */
    public void setLeftOnClick(View.OnClickListener listener) {
        // Replaces the listener set in initViews, so callBack.onLeftClick no longer fires after
        // this call.
        if (leftContainer != null) {
            leftContainer.setOnClickListener(listener);
        }
    }

    /**
     * 绑定右侧按钮的监听事件
     */

    public void setRightOnClick(View.OnClickListener listener) {
        // Replaces the listener set in initViews, so callBack.onRightClick no longer fires after
        // this call.
        if (rightContainer != null) {
            rightContainer.setOnClickListener(listener);
        }
    }

    /**
     * 状态栏显示设置，为true时检查sdk版本号
     */

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            checkSdkVersion();
        }
    }

    /**
     * 设置标题栏的阴影
     */

    public void setTitleShadow(boolean shadow) {
        if (shadowLayout != null) {
            if (shadow) {
                ViewGroup.LayoutParams layoutParams = shadowLayout.getLayoutParams();
                // Before layout the strip's height is 0, so the call from initViews uses the
                // fallback: 58dp with shadow, 56dp without. After layout the measured height is
                // used, plus 6 pixels with shadow. For example, a 150px strip gives 156 with
                // shadow and 150 without.
                layoutParams.height = backgroundView.getHeight() <= 0 ? DensityUtils.dp2px(context, 58.0F) : backgroundView.getHeight() + 6;
                shadowLayout.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = shadowLayout.getLayoutParams();
                layoutParams.height = backgroundView.getHeight() <= 0 ? DensityUtils.dp2px(context, 56.0F) : backgroundView.getHeight();
                shadowLayout.setLayoutParams(layoutParams);

            }
        }
    }

    /**
     * 设置标题栏内容
     */

    public void setTitleText(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    /**
     * 设置右侧显示
     */
    public void setRightVisibility(int visibility) {
        //防止奇怪的设置，所以设置了相对的枚举值
        if (rightContainer != null) {
            // GONE becomes INVISIBLE, and any value other than the three View constants also gives
            // INVISIBLE, so the right side never collapses and shifts the title.
            if (visibility == View.GONE || visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                visibility = (visibility == View.GONE) ? View.INVISIBLE : visibility;
                rightContainer.setVisibility(visibility);
            } else {
                rightContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置右侧的图标
     */
    public void setRightImgResource(int resId) {
        if (rightTextView != null && rightTextView.getVisibility() == VISIBLE) {
            // The icon goes on the left side of the right text view, and only while that view is
            // VISIBLE; passing 0 removes the icon.
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        // null keeps the current text, while an empty string clears it.
        if (text == null) {
            return;
        }
        if (rightTextView != null && rightTextView.getVisibility() == VISIBLE) {
            rightTextView.setText(text);
        }
    }

    /**
     * 设置标题栏背景的透明度
     */

    public void setTitleBackGroundAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // The spacer fades together with the strip so the two match; when backgroundView is null,
        // neither changes.
        if (backgroundView != null) {
            backgroundView.setAlpha(alpha);
            if (statusBarView != null) {
                statusBarView.setAlpha(alpha);
            }
        }
    }

    /**
     * 设置文字的透明度
     */

    public void setTitleTextAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        if (titleView != null) {
            // Only the title text fades; the background alpha is set separately.
            titleView.setAlpha(alpha);
        }
    }

    /**
     * 标题栏点击事件
     */
    public interface OnTitleBarClickListener {
        /**
         * 左侧点击
         */

        void onLeftClick();

        /**
         * 右侧点击
         */

        void onRightClick();
    }
}
