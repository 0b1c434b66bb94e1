/*
 * Forwards a tap on the footer's add-address text to the adapter's shared ItemClickListener. It
 * passes the holder's current layout position, which for the footer is the last index.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 底部新增收货地址按钮点击监听器
 */
class AddAddrClickListener implements View.OnClickListener{
    final ReceiverLocAdapter owner;
    final RecyclerView.ViewHolder holder;

    AddAddrClickListener(ReceiverLocAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        owner.itemClickListener.onItemClick(v, holder.getLayoutPosition());
    }
}
