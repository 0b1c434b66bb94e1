/*
 * List click listener that passes the tapped row's position to selectRouter on the router config
 * activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class RouterItemClickListener implements AdapterView.OnItemClickListener {
    final RouterCfgActivity activity;

    RouterItemClickListener(RouterCfgActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectRouter(position);
    }
}
