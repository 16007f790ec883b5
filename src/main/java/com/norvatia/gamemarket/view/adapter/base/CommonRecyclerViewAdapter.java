/*
 * RecyclerView adapter base with a single view type. onCreateViewHolder inflates the layout and
 * wraps it in a RecyclerViewViewHolder. onBindViewHolder casts the holder back and goes through
 * the public bindViewHolder to bindItemView, passing the item at that position. A subclass can
 * override bindViewHolder when it needs the position too.
 */
package com.norvatia.gamemarket.view.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter that inflates one item layout and hands each item to bindItemView.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> items;
    protected int layoutResId;

    public CommonRecyclerViewAdapter(Context context, int layoutResId, List<T> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public abstract void bindItemView(RecyclerViewViewHolder holder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as onCreateViewHolder is the only place holders are made, and it
        // only creates RecyclerViewViewHolder.
        bindViewHolder((RecyclerViewViewHolder) holder, position);
    }

    public void bindViewHolder(RecyclerViewViewHolder holder, int position) {
        // bindItemView gets no position; inside it, holder.getItemPosition() supplies one.
        bindItemView(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
