package com.bririrex.app.ui.handlerview.car;

/**
 * Redraws the car album's folders after files were removed; posted to the main thread.
 */
class DeleteAllRunnable implements Runnable {
    final AlbumPhotosModeView4Car view;

    DeleteAllRunnable(AlbumPhotosModeView4Car view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.notifyDataSetChanged();
    }
}
