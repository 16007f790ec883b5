/*
 * Adapter base for list and grid views: subclasses supply bindView. getView either reuses a
 * recycled row together with the AdapterViewHolder kept in its tag, or inflates the layout and
 * tags the new row with a new holder. In both cases it then binds the item at that position. The
 * adapter keeps the list it was given, not a copy.
 */
package com.norvatia.gamemarket.view.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter that inflates one row layout and hands each row to bindView.
 */
public abstract class CommonListAdapter<E> extends BaseAdapter {
    protected Context context;
    protected List<E> items;
    protected int layoutId;

    public CommonListAdapter(Context context, List<E> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindView(AdapterViewHolder holder, E item, int position);

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public E getItem(int position) {
        // No bounds check: position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view attaches the row itself; parent is
            // passed so the layout's params are read correctly.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new AdapterViewHolder(convertView);
            // The tag ties the holder to the row, so a recycled convertView brings its cached
            // lookups with it.
            convertView.setTag(holder);
        } else {
            holder = (AdapterViewHolder) convertView.getTag();
        }
        // Runs for every row shown, new or recycled, so bindView must set every view state it ever
        // changes, or values from the previous item stay visible.
        bindView(holder, getItem(position), position);
        return convertView;
    }
}
