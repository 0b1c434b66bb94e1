/*
 * Runnable that makes the album view rebuild its list by calling updateList.
 */
package com.bririrex.app.ui.handlerview;

class AlbumPhotosRefreshTask implements Runnable {
    final AlbumPhotosModeView albumView;

    AlbumPhotosRefreshTask(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public void run() {
        albumView.updateList();
    }
}
