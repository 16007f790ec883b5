/*
 * Shows search results as rows holding only the game name, and forwards each row tap, with its
 * SearchGame, to a listener set by the caller. Without a listener, taps are ignored. updateData
 * swaps in a new result list and refreshes the list.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.SearchGame;
import com.norvatia.gamemarket.view.adapter.base.AdapterViewHolder;
import com.norvatia.gamemarket.view.adapter.base.CommonListAdapter;

import java.util.List;

/**
 * 游戏搜索结果Adapter
 */

public class SearchGameAdapter extends CommonListAdapter<SearchGame> {

    private SearchGameClickListener listener;

    public SearchGameAdapter(Context context, List<SearchGame> items, int layout) {
        super(context, items, layout);
    }
    //设置回调
    public void setListener(SearchGameClickListener listener) {
        this.listener = listener;
    }

    public interface SearchGameClickListener {
        void onSearchGameItemClicked(SearchGame game);
    }

    /**
     * Points the inherited items field at the given list without copying it, then calls
     * notifyDataSetChanged so the list rebinds its rows from the new data.
     */
    public void updateData(List<SearchGame> result) {
        this.items = result;

        notifyDataSetChanged();
    }

    @Override
    public void bindView(AdapterViewHolder holder, final SearchGame game, int postion) {
        holder.setText(R.id.tv_search_game_name, game.getAppName());
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onSearchGameItemClicked(game);
            }
        });
    }


}
