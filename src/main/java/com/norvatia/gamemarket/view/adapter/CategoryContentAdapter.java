/*
 * Binds one game per row in a horizontal category strip, showing its icon with tag, name and
 * score. The row's more button opens the popup menu inherited from BaseRecycleViewAdapter with
 * view type 1, and tapping the row opens the game's detail page by package name.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.adapter.base.RecyclerViewViewHolder;
import com.norvatia.gamemarket.view.view.GameIconView;

import java.util.List;

public class CategoryContentAdapter extends BaseRecycleViewAdapter<GameInfo> {
    public static final int VIEW_TYPE_CONTENT = 102;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * Its own copy of the constructor context, used by the row click handler.
     */
    private Context context4;
    private int fromFragment = -1;

    public CategoryContentAdapter(Context context, int resId, List<GameInfo> items) {
        super(context, resId, items);
        this.context4 = context;
    }

    public void setFromFragment(int fromFragment) {
        this.fromFragment = fromFragment;
    }

    @Override
    public void bindItemView(RecyclerViewViewHolder holder, final GameInfo gameInfo) {
        // Holders whose position is at or past the end of items2 are skipped.
        if (holder.getItemPosition() >= this.items2.size()) {
            return;
        }
        // Rows without the icon view or without a game are left unbound.
        if (holder == null || holder.findView(R.id.icon_category_content_item) == null || gameInfo == null) {
            return;
        }
        ((GameIconView) holder.findView(R.id.icon_category_content_item)).setIconAndTag(gameInfo.getAppIconUrl(), gameInfo.getTag());
        holder.setText2(R.id.tv_category_content_item_game_title, gameInfo.getAppName());
        // The score is turned into text by string concatenation.
        holder.setText2(R.id.tv_category_content_item_score, gameInfo.getScore() + "");
        holder.setOnClickListener2(R.id.category_content_item_more_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // View type 1 makes the base class choose the menu from this game's collect,
                // install and APK state.
                CategoryContentAdapter.this.showPopupMenu(view, 1, gameInfo.getAppPkg(), gameInfo);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CategoryContentAdapter.this.context4 != null && gameInfo != null) {
                    PageNavigator.jumpToGameDetail(CategoryContentAdapter.this.context4, gameInfo.getAppPkg());
                }
            }
        });
    }
}
