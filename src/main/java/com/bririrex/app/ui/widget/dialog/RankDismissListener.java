/*
 * Click listener that only dismisses the RankDialogFragment it was built with.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class RankDismissListener implements View.OnClickListener {

    final RankDialogFragment fragment;

    RankDismissListener(RankDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
