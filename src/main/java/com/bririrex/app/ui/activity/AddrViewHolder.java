/*
 * Caches the four views of one address row, so a recycled row skips repeated findViewById lookups;
 * it also keeps its adapter.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AddrViewHolder {
    TextView addressText;
    TextView subText;
    ImageView clearIcon;
    TextView tagView;
    final AddressListAdapter adapter;

    AddrViewHolder(AddressListAdapter adapter) {
        this.adapter = adapter;
    }
}
