/*
 * Opens the personal home of the user held by the compact score adapter's rank field, read when
 * the click happens rather than when the row was bound.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;
import android.view.View;

import com.bririrex.app.ui.widget.user.UserWidgetHelper;

class ScoreRankCompactClickListener implements View.OnClickListener {

    final ScoreRankCompactAdapter adapter;
    final Context context;

    ScoreRankCompactClickListener(ScoreRankCompactAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        UserWidgetHelper.openPersonalHome(context, adapter.rank.user);
    }
}
