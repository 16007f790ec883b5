/*
 * Abstract position-indexed source: subclasses supply count, id, title and view type, while
 * getItem returns null and deleteItem does nothing unless overridden.
 */
package com.peldavex.adapter;

public abstract class BaseAdapter2<T> {
    public abstract int getCount();

    public abstract int getItemId(int position);

    public T getItem(int position) {
        return null;
    }

    public abstract String getTitle(int position);

    public abstract int getViewType(int position);

    public void deleteItem(int position) {

    }
}
