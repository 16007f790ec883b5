/*
 * Wraps one inflated list row and caches child-view lookups in a SparseArray keyed by view id, so
 * a view that has been found is afterwards returned from the cache. The setters cast the found
 * view to the widget type they need, so calling setText or setTextSize on an id that is not a
 * TextView throws ClassCastException.
 */
package com.norvatia.gamemarket.view.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a CommonListAdapter; finds and caches the row's child views by id.
 */
public class AdapterViewHolder {
    private final View itemView;
    /**
     * The cache belongs to this holder, which CommonListAdapter keeps in the row's tag, so lookups
     * survive row recycling.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public AdapterViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            // Searches the whole row subtree; the result is cached so later calls for the same id
            // skip the search.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setTextSize(int id, float sp) {
        ((TextView) findView(id)).setTextSize(sp);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) findView(id)).setImageResource(resId);
    }

    public void setVisibility(int id, int visibility) {
        // Accepts View.VISIBLE, View.INVISIBLE or View.GONE.
        findView(id).setVisibility(visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }
}
