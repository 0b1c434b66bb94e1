/*
 * Holds one address row. It looks up the three text views, the default icon and the four clickable
 * layouts once, so each bind in ReceiverLocAdapter only sets text, the icon and the listeners.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * 收货地址列表项
 */
class ReceiverAddrViewHolder extends RecyclerView.ViewHolder {
    final ReceiverLocAdapter owner;
    /**
     * A tap here reports a delete through DeleteAddrClickListener.
     */
    LinearLayout container;
    TextView nameText;
    TextView phoneText;
    TextView locationText;
    /**
     * A tap here reports a select through SelectAddrClickListener.
     */
    LinearLayout itemLayout;
    /**
     * A tap here reports an edit through EditAddrClickListener.
     */
    LinearLayout editLayout;
    LinearLayout setDefaultLayout;

    /**
     * Shows def_empty_icon when isDefaultLoc is 0, and def_select_icon for any other value.
     */
    ImageView defaultIcon;

    public ReceiverAddrViewHolder(ReceiverLocAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        container = (LinearLayout)itemView.findViewById(R.id.container);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        phoneText = (TextView) itemView.findViewById(R.id.phone_text);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        itemLayout = (LinearLayout)itemView.findViewById(R.id.item_layout);
        editLayout = (LinearLayout)itemView.findViewById(R.id.edit_layout);
        setDefaultLayout = (LinearLayout)itemView.findViewById(R.id.set_default_layout);

        defaultIcon = (ImageView) itemView.findViewById(R.id.default_icon);
    }
}
