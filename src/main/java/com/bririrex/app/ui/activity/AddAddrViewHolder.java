/*
 * Holds the footer row that comes after all address rows. It looks up the add_address text view
 * once, and the adapter's bind step gives that view an AddAddrClickListener.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * 底部新增收货地址列表项
 */
class AddAddrViewHolder extends RecyclerView.ViewHolder {
    final ReceiverLocAdapter owner;
    TextView footerText;

    public AddAddrViewHolder(ReceiverLocAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        footerText = (TextView) itemView.findViewById(R.id.add_address);
    }
}
