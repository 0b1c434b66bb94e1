/*
 * Opens the personal home of the user held by the adapter's rank field at the moment of the click,
 * so it follows whatever onDataLoaded last stored rather than the data seen at bind time.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;
import android.view.View;

import com.bririrex.app.ui.widget.user.UserWidgetHelper;

class MileageRankClickListener implements View.OnClickListener {

    final MileageRankAdapter adapter;
    final Context context;

    MileageRankClickListener(MileageRankAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        UserWidgetHelper.openPersonalHome(context, adapter.rank.user);
    }
}
