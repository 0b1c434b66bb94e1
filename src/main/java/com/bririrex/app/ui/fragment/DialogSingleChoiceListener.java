/*
 * Handles a one-item dialog for a track row: choosing item 0 asks the fragment to confirm removal
 * of the saved row index, and other indexes are ignored.
 */
package com.bririrex.app.ui.fragment;

import android.content.DialogInterface;

class DialogSingleChoiceListener implements DialogInterface.OnClickListener {

    final MyJourneyFragment fragment;

    final int index;

    DialogSingleChoiceListener(MyJourneyFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
        	this.fragment.confirmRemove(this.index);
            break;
        }

    }
}
