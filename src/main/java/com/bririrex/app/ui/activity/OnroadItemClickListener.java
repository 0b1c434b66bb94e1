package com.bririrex.app.ui.activity;

import android.view.View;

class OnroadItemClickListener implements View.OnClickListener {
    final OnroadDetailActivity2New activity;

    OnroadItemClickListener(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a SelectionState. Its selected flag and position go to
        // selectResObj.
        SelectionState state = (SelectionState) v.getTag();
        activity.selectResObj(state.selected, state.position);
    }
}
