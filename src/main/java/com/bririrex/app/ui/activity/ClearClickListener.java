/*
 * Click handler for a row's clear icon: it swaps the icon image and closes the location screen
 * through the adapter's activity, leaving trafficAddr and the list untouched.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;

class ClearClickListener implements View.OnClickListener {
    final AddressListAdapter adapter;

    ClearClickListener(AddressListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ((ImageView) view).setImageResource(R.drawable.btn_clear_location);
        adapter.activity.finish();
    }
}
