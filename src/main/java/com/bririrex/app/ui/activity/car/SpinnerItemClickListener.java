/*
 * Click handler for the cover-flow list that resumes seeking only when the item clicked is the one
 * already selected.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner item onClick 监听器
 */
class SpinnerItemClickListener implements AdapterView.OnItemClickListener {

    final CarLivePlayerControl owner;

    SpinnerItemClickListener(CarLivePlayerControl owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position, or a click on any item other than the current selection, is
        // ignored.
        if (position < 0 || position != owner.coverFlow.getSelectedItemPosition())
            return;

        owner.resumeSeekAfterTouch();
    }
}
