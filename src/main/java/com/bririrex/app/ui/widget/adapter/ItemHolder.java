package com.bririrex.app.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one list row: built once from the layout, then bound to an item each time the row
 * is shown.
 */
public abstract class ItemHolder<T> {
    /** The position last bound; negative until the holder is bound. */
    public int position = -1;
    /** The row's root view, kept by initViews. */
    protected View itemView;
    /** The context the row was inflated in. */
    protected Context context;

    protected abstract int getLayoutId();

    /**
     * Looks up the row's views in its root.
     */
    protected abstract void initViews(View root);

    /**
     * Shows item (at pos; prev is the item above it, or null) in the row.
     */
    public abstract void bind(Context context, T item, T prev, int pos);

    /**
     * Inflates the row and looks up its views.
     */
    public View createView(Context context, ViewGroup parent) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        initViews(root);
        return root;
    }
}
