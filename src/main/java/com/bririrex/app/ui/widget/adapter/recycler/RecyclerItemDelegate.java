package com.bririrex.app.ui.widget.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerItemDelegate{
    private View rootView;
    private Context context;

    public View getRootView(){
        return this.rootView;
    }

    /**
     * Inflates the item layout, binds its views and wraps it in a holder.
     * @param context Used to create {@link android.view.LayoutInflater}.
     * @param parent A view which serves as {@code parent} object for generating a new view.
     * @return The holder of the new view.
     */
    public ItemViewHolder createHolder(Context context, ViewGroup parent){
        // Stores the context and root view of the latest holder, so each delegate instance should
        // serve one view.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached here. RecyclerView attaches the view itself, and parent only supplies
        // layout params.
        View view= inflater.inflate(getLayoutId(), parent, false);
        // Runs before rootView is assigned, so inside bindViews use the parameter, not
        // getRootView().
        bindViews(view);
        rootView = view;
        return new ItemViewHolder(view, this);
    }

    /**
     * Binding all member variables of a new view.
     * @param rootView The new view for binding.
     */
    protected abstract void bindViews(View rootView);

    /**
     * Returns the layout id rsponds to this item. called by {@link #createHolder(Context, ViewGroup)}
     */
    protected abstract int getLayoutId();
}
