/*
 * Routes a two-item dialog choice for one track row back to the fragment. Item 0 starts the upload
 * prompt and item 1 the remove confirmation. Any other index does nothing.
 */
package com.bririrex.app.ui.fragment;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {

    final MyJourneyFragment fragment;

    final int index;

    DialogChoiceListener(MyJourneyFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            this.fragment.promptUpload(this.index);
            break;
        case 1:
            this.fragment.confirmRemove(this.index);
            break;
        }

    }
}
