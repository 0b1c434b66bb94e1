/*
 * Runnable that makes the adapter of the given AlbumListDisplay redraw its rows when run.
 */
package com.bririrex.app.ui.handlerview;

class AlbumRefreshRunnable implements Runnable {
    final AlbumListDisplay display;

    AlbumRefreshRunnable(AlbumListDisplay outer) {
        display = outer;
    }

    @Override
    public void run() {
        display.adapter.notifyDataSetChanged();
    }
}
