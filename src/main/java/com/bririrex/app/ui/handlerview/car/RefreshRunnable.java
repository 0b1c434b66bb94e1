package com.bririrex.app.ui.handlerview.car;

/**
 * Reloads the album folders of the car album view; posted to the main thread.
 */
class RefreshRunnable implements Runnable {
    final AlbumPhotosModeView4Car view;

    RefreshRunnable(AlbumPhotosModeView4Car view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refresh();
    }
}
