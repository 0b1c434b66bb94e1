/*
 * Dispatches a tap in the event action dialog to an activity method. which is the tapped item's
 * position, so each index here must match the item order of the list shown for that case. Owners
 * get a menu that depends on the event status. Other users get one item, or two when apply is 1
 * and the status is 8.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

class EventActionDialogListener implements DialogInterface.OnClickListener {
    final EventDetailActivity activity;

    EventActionDialogListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Taps are ignored while hasShownPrompt is true. The result handlers of the event tasks
        // set it back to false.
        if (!this.activity.hasShownPrompt) {
            if (this.activity.isEventOwner()) {
                // Status 6 offers edit, join and confirm. Status 7 offers only quit, status 8 only
                // a second confirm, and status 10 edit and a list dialog.
                switch (this.activity.eventInfo.resfrag.status) {
                    case 6:
                        switch (which) {
                            case 0:
                                this.activity.openEditEvent();
                                return;
                            case 1:
                                this.activity.tryJoinEvent();
                                return;
                            case 2:
                                this.activity.showConfirmDialog();
                                return;
                            default:
                                return;
                        }
                    case 7:
                        switch (which) {
                            case 0:
                                this.activity.showQuitDialog();
                                return;
                            default:
                                return;
                        }
                    case 8:
                        switch (which) {
                            case 0:
                                this.activity.showSecondConfirm();
                                return;
                            default:
                                return;
                        }
                    case 10:
                        switch (which) {
                            case 0:
                                this.activity.openEditEvent();
                                return;
                            case 1:
                                this.activity.showListDialog();
                                return;
                            default:
                                return;
                        }
                    // A status without a case, and any index beyond those listed, does nothing.
                    default:
                        return;
                }
            } else if (this.activity.eventInfo.apply != 1 || this.activity.eventInfo.resfrag.status != 8) {
                switch (which) {
                    case 0:
                        this.activity.openRoadReport();
                        return;
                    default:
                        return;
                }
            } else {
                // In this case index 0 opens the input dialog, and the road report moves down to
                // index 1.
                switch (which) {
                    case 0:
                        this.activity.showInputDialog();
                        return;
                    case 1:
                        this.activity.openRoadReport();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
