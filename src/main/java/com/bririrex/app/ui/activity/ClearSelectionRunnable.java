/*
 * Runnable that calls enterEditMode on AlbumThumbActivity2New's albumList with a null view, passed
 * as a View.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ClearSelectionRunnable implements Runnable {
    final AlbumThumbActivity2New activity;
    
    ClearSelectionRunnable(AlbumThumbActivity2New activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.albumList.enterEditMode((View) null);
    }
}
