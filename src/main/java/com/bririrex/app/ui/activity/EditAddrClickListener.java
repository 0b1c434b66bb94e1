/*
 * Forwards a tap on an address row's edit layout to the adapter's shared ItemClickListener. The
 * receiver recognises the action by the view it is passed.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 编辑收货地址按钮点击监听器
 */
class EditAddrClickListener implements View.OnClickListener{
    final ReceiverLocAdapter owner;
    final RecyclerView.ViewHolder holder;

    EditAddrClickListener(ReceiverLocAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is taken at click time, so it reflects the row's current place in the list.
        owner.itemClickListener.onItemClick(v, holder.getLayoutPosition());
    }
}
