/*
 * RecyclerView holder carrying the RecyclerItemDelegate that inflated its view, so binders reach
 * the delegate's bound subviews through item.
 */
package com.bririrex.app.ui.widget.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link android.support.v7.widget.RecyclerView.ViewHolder} inherits
 */
public class ItemViewHolder extends RecyclerView.ViewHolder{
    public RecyclerItemDelegate item;

    public ItemViewHolder(View itemView, RecyclerItemDelegate item){
        super(itemView);
        this.item = item;
    }
}
