/*
 * Draws a row of star CheckBoxes whose count, selection, size, spacing and drawable come from
 * styled attributes or setters. updateStars rebuilds every child from these fields whenever the
 * count or selection changes, and gives each star a StarClickListener that holds its index. When
 * the stars are clickable, a tap sets the selection to that index plus one, updates the check
 * states in place, and reports the new count to an OnRatingChangeListener. The optional halfStar
 * mode scales the stars so they shrink toward both ends.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.resources.Styleable;
import com.norvatia.gamemarket.utils.DensityUtils;

public class CustomRatingBar extends LinearLayout {
    //总共多少个星星
    private int starCount;
    //选中的星星数
    private int countSelected;
    //是否按位置缩放星星大小
    private boolean halfStar;
    //判断该view是否可点击
    private boolean clickable;
    /**
     * A value of 0 makes each star wrap its drawable's size.
     */
    private float starSize;
    private float starMargin;
    /**
     * -1 means the attribute was absent; updateStars then replaces it with the default selector
     * and keeps that in the field.
     */
    private int starDrawableRes;
    private static final String TAG = "CustomRatingBar";
    private OnRatingChangeListener ratingChangeListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CustomRatingBar);
        starCount = array.getInt(3, 5);
        countSelected = array.getInt(1, 0);
        clickable = array.getBoolean(0, false);
        halfStar = array.getBoolean(2, false);
        starSize = array.getDimension(4, DensityUtils.dp2px(context, 0.0F));
        starMargin = array.getDimension(5, DensityUtils.dp2px(context, 0.0F));
        starDrawableRes = array.getResourceId(6, -1);
        //加入绘制
        updateStars();
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * @param starCount 设置starCount的事件，并且刷新view，重新绘制
     */
    public void setStarCount(int starCount) {
        // Not compared with countSelected, so lowering the count below the selection leaves every
        // drawn star checked.
        this.starCount = starCount;
        updateStars();
    }

    public int getCountSelected() {
        return countSelected;
    }

    /**
     * 展示的星星数量必须小于和等于总共星星数量
     * @param countSelected 设置当前的选择数量
     */
    public void setCountSelected(int countSelected) {
        // Values above starCount are ignored and the old selection stays; zero or negative values
        // leave every star unchecked.
        if (countSelected > starCount) {
            return;
        }
        this.countSelected = countSelected;
        updateStars();
    }

    /**
     * 依据变化，重新绘制图片
     */
    private void updateStars() {
        //先全部移除
        removeAllViews();
        //循环绘制
        for (int i = 0; i < starCount; i++) {
            // New CheckBoxes start unchecked, so check states always come from countSelected.
            CheckBox mCheckBox = new CheckBox(getContext());
            LayoutParams layoutParams;
            if (starSize == 0F) {
                //宽高包裹
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                //设置宽高
                layoutParams = new LayoutParams((int) starSize, (int) starSize);
            }
            //开启后按位置缩放星星大小
            if (halfStar && starCount % 2 != 0 && starSize != 0F) {
                Log.e(TAG, ""+layoutParams.width);
                //当前位置大于中间位置，按对称位置计算
                int position = i > starCount / 2 ? starCount - 1 - i : i;
                //当前比例，即动态调整图片大小
                float rate = (float) (position + 1)/(starCount/2 + 1);//这是第几个
                // Example with 5 stars of 40px: the divisor is 5/2 + 1 = 3 and the mirrored
                // positions are 0, 1, 2, 1, 0, so the widths are 13, 26, 40, 26, 13 and the middle
                // star keeps full size.
                layoutParams.width = (int) (layoutParams.width*rate);
                // The height copies the scaled width so each star stays square.
                layoutParams.height = layoutParams.width;
            }

            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // End stars get a margin only on their inner side and inner stars on both, so each gap
            // is twice starMargin and the row has no outer margin. With a single star, the i == 0
            // branch wins and only a right margin is set.
            if ((i == 0) || (i == (starCount - 1))) {
                //当前处于边界位置
                if (i == 0) {
                    //最左侧
                    layoutParams.rightMargin = (int) starMargin;
                } else if (i == starCount - 1) {
                    //最右侧
                    layoutParams.leftMargin = (int) starMargin;
                }
            } else {
                //非左右侧部分
                layoutParams.rightMargin = (int) starMargin;
                layoutParams.leftMargin = (int) starMargin;
            }

            addView(mCheckBox, layoutParams);

            // A transparent button drawable hides the default check mark; the star image comes
            // from the background selector instead.
            mCheckBox.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            //未定义显示样式
            if (starDrawableRes == -1) {
                starDrawableRes = R.drawable.comment_ratingbar_selector;
            }
            mCheckBox.setBackgroundResource(starDrawableRes);

            // For example, a countSelected of 3 out of 5 checks the stars at indices 0, 1 and 2.
            if (i + 1 <= countSelected) {
                //满足条件选中
                mCheckBox.setChecked(true);
            }
            mCheckBox.setEnabled(clickable);

            //添加一个点击事件
            mCheckBox.setOnClickListener(new StarClickListener(i));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        ratingChangeListener = listener;
    }

    //点击回调接口
    public interface OnRatingChangeListener {
        /**
         * @param RatingCount
         * 回调刷新
         */
        public void onSelectStartChange(int RatingCount);
    }
    //对应的点击事件
    private class StarClickListener implements OnClickListener {
        /**
         * Index of the star this listener belongs to, fixed when the star is created.
         */
        int position;

        public StarClickListener(int position) {
            this.position = position;
        }

        /**
         * The CheckBox has already toggled itself before this runs, so each star's state is set
         * explicitly here to override that toggle. Tapping the last checked star keeps it checked
         * and reports the same count.
         */
        @Override
        public void onClick(View v) {
            //设置当前选择的
            countSelected = position + 1;
            for (int i = 0; i < starCount; i++) {
                // The cast relies on the children being exactly the stars that updateStars added.
                CheckBox checkBox = (CheckBox) getChildAt(i);
                //表示当前选中
                if (i <= position) {
                    checkBox.setChecked(true);
                }
                //表示当前没有选中
                else if (i > position) {
                    checkBox.setChecked(false);
                }
            }
            //解发相关监听事件
            if (ratingChangeListener != null) {
                // Tapping the star at index 2, for example, reports 3.
                ratingChangeListener.onSelectStartChange(countSelected);
            }

        }
    }
}
