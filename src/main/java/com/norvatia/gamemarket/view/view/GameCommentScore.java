/*
 * A row for one commenter that shows an avatar, a name and a rating bar, inflated from a layout in
 * initViews and filled through the setters. The rating bar is handed out through getRatingBar
 * rather than wrapped by a setter.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class GameCommentScore extends LinearLayout {
    private CircleImageView userIcon;
    private CustomTextView userNameView;
    private CustomRatingBar ratingBar;

    private Context context;
    public GameCommentScore(Context context) {
        this(context,null);
    }

    public GameCommentScore(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCommentScore(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_game_comment_user, this, true);
        userIcon = (CircleImageView) findViewById(R.id.icon_user_comment);
        userNameView = (CustomTextView) findViewById(R.id.tv_comment_user_name);
        ratingBar = (CustomRatingBar) findViewById(R.id.rating_bar_comment);
    }

    public void setUserIcon(String url) {
        if (userIcon != null) {
            // A null url is replaced by an empty string before it reaches the image loader.
            ImageLoaderUtils.displayCircleImage(1, userIcon, TextUtils.isEmpty(url) ? "" : url);
        }
    }

    public void setUserName(String name) {
        if (userNameView != null) {
            userNameView.setText(name);
        }
    }

    /**
     * Callers set the rating on the returned bar directly.
     */
    public CustomRatingBar getRatingBar() {
        return ratingBar;
    }
}
