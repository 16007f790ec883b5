/*
 * A header for a game's comments that shows an average score, a user count, a row of five star
 * images and five colored bars for the share of each star rating. initViews inflates the layout
 * into this view and looks up the four child views. The public setters then fill them with text,
 * bars or star images.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.CommentHead;
import com.norvatia.gamemarket.utils.DensityUtils;

public class GameCommentHeaderView extends LinearLayout {
    private TextView scoreView;
    private TextView userCountView;
    private LinearLayout starLayout;
    private LinearLayout scoreLayout;

    private Context context;

    public GameCommentHeaderView(Context context) {
        this(context,null);
    }

    public GameCommentHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCommentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing true attaches the layout's root as a child of this view, so the findViewById
        // calls below search the inflated content.
        LayoutInflater.from(context).inflate(R.layout.view_game_detail_comment_header, this, true);
        scoreView = (TextView) findViewById(R.id.game_detail_comment_score);
        scoreLayout = (LinearLayout) findViewById(R.id.ll_comment_score);
        userCountView = (TextView) findViewById(R.id.tv_game_detail_comment_user_count);
        starLayout = (LinearLayout) findViewById(R.id.game_detail_comment_star_view);
    }

    public void setCommentScore(String score) {
        if (scoreView != null) {
            scoreView.setText(score);
        }
    }

    /**
     * Shows the given text in the user-count view.
     */
    public void setCommentNum(String score) {
        if (userCountView != null) {
            userCountView.setText(score);
        }
    }

    public void setCommentColorLine(final CommentHead commentHead) {

        if (commentHead != null) {
            // Posted so the bars are built on a later turn of the message queue, when starLayout
            // is more likely to have been measured. Read at call time, its measured width can
            // still be 0, which gives zero-width bars.
            starLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Bars are added in order from five stars down to one.
                    starLayout.addView(createStarBar(commentHead.getNum5Start(), R.color.colorCommentFiveStar));
                    starLayout.addView(createStarBar(commentHead.getNum4Start(), R.color.colorCommentFourStar));
                    starLayout.addView(createStarBar(commentHead.getNum3Start(), R.color.colorCommentThreeStar));
                    starLayout.addView(createStarBar(commentHead.getNum2Start(), R.color.colorCommentTwoStar));
                    starLayout.addView(createStarBar(commentHead.getNum1Start(), R.color.colorCommentOneStar));
                }
            });
        }
    }

    private View createStarBar(float percent, @ColorRes int colorId) {
        View starBar = new View(context);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // percent is taken as a fraction of the row width: 0.25 with a 400px measured width gives
        // a 100px bar, and 1.0 fills the row. The height is a fixed 4dp converted to pixels.
        layoutParams.width = (int) (percent * starLayout.getMeasuredWidth());
        layoutParams.height = DensityUtils.dp2px(context, 4.0f);
        starBar.setLayoutParams(layoutParams);
        starBar.setBackgroundColor(ContextCompat.getColor(context, colorId));
        return starBar;
    }

    /**
     * 根据评分设置星星样式
     */
    public void setCommentStar(double score) {
        if (scoreLayout == null) {
            return;
        }
        // The loop runs i = 1..5 and appends five images. A star is full when score reaches i, and
        // HELF when score is within 0.5 of i. For 3.5 this gives three full, one HELF and one
        // ZERO. For 3.4 the fourth star is ZERO because 3.9 < 4. Any score below 0.5 gives five
        // ZERO stars.
        int units = 6;
        for (int i = 1; i < units; i++) {
            if (score >= i) {
                scoreLayout.addView(createStarImage(StarStyle.ONE));
            } else if (score + 0.5 >= i) {
                scoreLayout.addView(createStarImage(StarStyle.HELF));
            } else {
                scoreLayout.addView(createStarImage(StarStyle.ZERO));
            }
        }
    }

    /**
     * 创建单个星星的显示效果
     */
    private ImageView createStarImage(StarStyle style) {
        ImageView imageView = new ImageView(context);
        switch (style) {
            case ONE:
                imageView.setImageResource(R.mipmap.icon_score_one_star);
                break;
            case HELF:
                imageView.setImageResource(R.mipmap.icon_score_helf_star);
                break;
            case ZERO:
                // The empty star reuses the full-star image, drawn at 54% opacity.
                imageView.setImageResource(R.mipmap.icon_score_one_star);
                imageView.setAlpha(0.54f);
                break;
        }

        return imageView;
    }

    /**
     * Selects how createStarImage draws one star.
     */
    private enum StarStyle {
        /**
         * 全亮
         */
        ONE,
        /**
         * 半亮
         */
        HELF,
        /**
         * 全灭
         */
        ZERO
    }
}
