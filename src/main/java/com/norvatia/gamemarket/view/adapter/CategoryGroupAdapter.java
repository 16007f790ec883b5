/*
 * Binds one category per row: its name, a "more" link and a nested horizontal list of that
 * category's games. With no games, the row shows an empty view instead; otherwise setupRecycler
 * gives the row's RecyclerView a new CategoryContentAdapter and a horizontal LinearLayoutManager.
 * One spacing decoration is shared by all rows and is removed before being added again.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.adapter.base.AdapterViewHolder;
import com.norvatia.gamemarket.view.view.CustomRecyclerView;
import com.norvatia.gamemarket.view.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroupAdapter extends BaseGameAdapter<GameSimple> {
    /**
     * Replaced on every setupRecycler call, so it holds only the adapter of the most recently
     * bound row.
     */
    private CategoryContentAdapter categoryAdapter;
    /**
     * A single decoration instance is shared by all rows. It adds 8 dp of spacing, converted to
     * pixels with context.
     */
    private SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this.context, 8.0f), 0);

    /**
     * The constructor takes items before resId, unlike the other adapters here. The itemDecoration
     * initializer runs after this super call returns, so it reads context only after super has
     * run.
     */
    public CategoryGroupAdapter(Context context, List<GameSimple> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void bindView(AdapterViewHolder holder, final GameSimple group, int position) {
        if (group != null) {
            holder.setOnClickListener(R.id.category_more_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The argument carries the category's name and type, with moreGameType fixed
                    // at 2.
                    MoreGameArgument gameArgument = new MoreGameArgument();
                    gameArgument.setGameTypeName(group.getTypeName());
                    gameArgument.setMoreGameType(2);
                    gameArgument.setGameType(group.getType());
                    PageNavigator.jumpToMoreGame(CategoryGroupAdapter.this.context, gameArgument);
                }
            });
            holder.setText(R.id.tv_category_name, group.getTypeName());
            List<GameInfo> list = group.getList();
            // A null or empty list hides the recycler and shows the empty view. Both branches set
            // both views because rows are recycled.
            if (list == null || list.size() <= 0) {
                holder.setVisibility(R.id.category_recycler_view, View.GONE);
                holder.setVisibility(R.id.empty_view, View.VISIBLE);
                holder.setText(R.id.empty_title_horizontal, this.context.getString(R.string.category_game_no_data));
                return;
            }
            holder.setVisibility(R.id.category_recycler_view, View.VISIBLE);
            holder.setVisibility(R.id.empty_view, View.GONE);
            // Reached only with a non-empty list.
            setupRecycler((CustomRecyclerView) holder.findView(R.id.category_recycler_view), group.getList());
        }
    }

    private void setupRecycler(CustomRecyclerView recyclerView, List<GameInfo> items) {
        // Guards callers that pass null, so the nested adapter always gets a list.
        if (items == null) {
            items = new ArrayList();
        }
        // A new adapter is built on every bind instead of reusing the row's old one.
        this.categoryAdapter = new CategoryContentAdapter(this.context, R.layout.item_category_content, items);
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(this.categoryAdapter);
        // Removing first stops a recycled RecyclerView from holding the same decoration twice,
        // which would add its spacing twice.
        recyclerView.removeItemDecoration(this.itemDecoration);
        recyclerView.addItemDecoration(this.itemDecoration);
    }
}
