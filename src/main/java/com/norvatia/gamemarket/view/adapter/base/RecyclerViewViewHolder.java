/*
 * RecyclerView holder that caches child views by id in a SparseArray, so repeated binds of a
 * reused holder skip findViewById. The setters cast the cached view to the widget type they need.
 */
package com.norvatia.gamemarket.view.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One item of a CommonRecyclerViewAdapter; finds and caches the item's child views by id.
 */
public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewViewHolder(View itemView) {
        super(itemView);
    }

    public int getItemPosition() {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while adapter changes are
        // pending, so click handlers should check it before indexing the list.
        return getAdapterPosition();
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            // itemView is the field from RecyclerView.ViewHolder; RecyclerView reuses holders, so
            // the cache outlives a single bind.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText2(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setImageResource2(int id, int resId) {
        ((ImageView) findView(id)).setImageResource(resId);
    }

    public void setOnClickListener2(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }
}
