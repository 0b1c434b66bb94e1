/*
 * Runnable that logs, then re-selects the album fragment's currently selected view, but only while
 * that fragment is flagged visible.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 相册模式刷新
 */
class AlbumModeRefreshRunnable implements Runnable {
    final AlbumFragment albumFragment;

    AlbumModeRefreshRunnable(AlbumFragment fragment) {
        albumFragment = fragment;
    }

    public void run() {
        Logger.info("AlbumFragment", "refreshUiRunnable updateAlbumMode");
        if (albumFragment.visible) {
            albumFragment.selectView(albumFragment.selectedIndex);
        }
    }
}
