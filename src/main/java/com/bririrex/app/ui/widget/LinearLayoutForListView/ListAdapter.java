/*
 * Holds an inflater for the given context and the item list given at construction. Subclasses
 * build each row's view by index in getView, using getInflater. getCount treats a null list as
 * empty, while getItem reads the list directly.
 */
package com.bririrex.app.ui.widget.LinearLayoutForListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * The rows of a LinearLayoutForListView: one view per item of the list.
 */
public abstract class ListAdapter<T> {
    private final LayoutInflater inflater;
    private final List<T> items;

    public ListAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public abstract View getView(int position);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // position must be in 0 to getCount() - 1, and the list must not be null.
        return items.get(position);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }
}
