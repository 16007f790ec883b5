/*
 * Binds each GameInfo in the grid to an item layout that shows an icon with its tag, the name and
 * the score, and that has two click targets. Tapping the whole item opens the game's detail page
 * by package name. Tapping the item's more button hands the view, the value 3, the package and the
 * full GameInfo to showItemMenu, which comes from BaseGameAdapter. On one specific device model
 * the title text size is reduced after binding.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.view.GameIconView;

import java.util.List;

/**
 * 显示热门游戏
 */

public class HotGameGridAdapter extends BaseGameAdapter<GameInfo> {

    public HotGameGridAdapter(Context context, List<GameInfo> items, int layout) {
        super(context, items, layout);
    }

    @Override
    public void bindView(com.norvatia.gamemarket.view.adapter.base.AdapterViewHolder holder, final GameInfo info, int postion) {
        GameIconView popularGameIconView = (GameIconView) holder.findView(R.id.icon_popular_game_grid_view_item);
        popularGameIconView.setIconAndTag(info.getAppIconUrl(), info.getTag());

        holder.setText(R.id.tv_hot_game_title, info.getAppName());
        holder.setText(R.id.tv_popular_game_grid_view_item_score, String.valueOf(info.getScore()));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs at click time, since the listener outlives this bind call; a null
                // context or item makes the tap do nothing.
                if (context == null || info == null) return;
                PageNavigator.jumpToGameDetail(context, info.getAppPkg());
            }
        });
        holder.setOnClickListener(R.id.popular_game_grid_view_item_more_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu(v, 3, info.getAppPkg(), info);
            }
        });

        // Smaller title text on this device model
        String phoneMode = Build.MODEL;
        if ("ZTE C2017".equals(phoneMode)) {
            holder.setTextSize(R.id.tv_hot_game_title, 12);
        }
    }
}
