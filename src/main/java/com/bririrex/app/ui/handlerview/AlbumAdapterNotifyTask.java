/*
 * Runnable that tells the album grid adapter its data changed, so the grid rebinds its tiles.
 */
package com.bririrex.app.ui.handlerview;

class AlbumAdapterNotifyTask implements Runnable {
    final AlbumPhotosModeView albumView;

    AlbumAdapterNotifyTask(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public void run() {
        albumView.adapter.notifyDataSetChanged();
    }
}
