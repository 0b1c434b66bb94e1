/*
 * Resets AlbumThumbActivity's selection state by calling enterSelectionMode with no view, then
 * redraws the section list.
 */
package com.bririrex.app.ui.activity;

/**
 * 重置界面
 */
class AlbumRefreshRunnable implements Runnable {
    final AlbumThumbActivity activity;
    
    AlbumRefreshRunnable(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.enterSelectionMode(null);
        activity.adapter.notifyDataSetChanged();
    }
}
