/*
 * Holds a TraceDetailActivity and, on each click, calls dismiss on its af field, which must
 * already be set.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Closes the point dialog on click.
 */
class DismissClickListener implements View.OnClickListener{

    final TraceDetailActivity activity;

    DismissClickListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.af.dismiss();
    }
}
