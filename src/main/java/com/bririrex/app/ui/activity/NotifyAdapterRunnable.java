/*
 * Notifies the album adapter that its data changed whenever this runnable runs.
 */
package com.bririrex.app.ui.activity;

class NotifyAdapterRunnable implements Runnable {
    final AlbumThumbActivity activity;

    NotifyAdapterRunnable(AlbumThumbActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.adapter.notifyDataSetChanged();
    }

}
