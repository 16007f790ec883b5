/*
 * Covers a game detail screen with one of two states from the view_game_loading layout: a progress
 * bar while loading, or an error state made of a title bar and an empty-state view. Callers switch
 * between them with showLoading and showError. They reach the title and empty view through the
 * getters to set text or click handling.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvatia.gamemarket.R;

/**
 * 游戏详情加载视图
 * 加载中显示进度条
 * 失败之后显示标题栏和固定的占位图
 */

public class CustomGameDetailLoading extends RelativeLayout{


    private  Context context;

    private ProgressBar progressBar;

    /**
     * Shown only in the error state, so the screen still has a bar while no content is loaded.
     */
    private CommonTitleView gameDetailTitle;

    private CommonEmptyView commonEmptyView;

    public CustomGameDetailLoading(Context context) {
        this(context, null);
    }

    public CustomGameDetailLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGameDetailLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //初始化UI
        initViews();
    }


    private void initViews() {
        //绑定View
        LayoutInflater.from(context).inflate(R.layout.view_game_loading, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        gameDetailTitle = (CommonTitleView) findViewById(R.id.title);
        commonEmptyView = (CommonEmptyView)findViewById(R.id.common_empty_view);

    }

    /**
     * Exposed so callers can set a title or callback on it; it is hidden while loading.
     */
    public CommonTitleView getGameDetailTitle() {
        return gameDetailTitle;
    }

    public CommonEmptyView getCommonEmptyView() {
        return commonEmptyView;
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (commonEmptyView != null) {
            // The title is switched inside the empty-view null check, so the two always change
            // visibility together.
            commonEmptyView.setVisibility(GONE);
            gameDetailTitle.setVisibility(GONE);
        }
    }

    public void showError() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (commonEmptyView != null) {
            // Reverses showLoading: the progress bar is hidden, and the empty view and title are
            // shown.
            commonEmptyView.setVisibility(VISIBLE);
            gameDetailTitle.setVisibility(VISIBLE);
        }
    }
}
