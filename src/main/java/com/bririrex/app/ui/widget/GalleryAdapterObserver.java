/*
 * Observer that the pager adapter registers on itself. On each data change it clears the adapter's
 * stale flag and posts a GalleryRefreshRunnable on the gallery's handler, which reports the
 * current page to the selection listener.
 */
package com.bririrex.app.ui.widget;

import android.database.DataSetObserver;

class GalleryAdapterObserver extends DataSetObserver {
    final GalleryPagerAdapter pagerAdapter;
    final VGallery gallery;
    GalleryAdapterObserver(GalleryPagerAdapter pagerAdapter, VGallery gallery) {
        this.pagerAdapter = pagerAdapter;
        this.gallery = gallery;
    }
    @Override
    public void onChanged() {
        super.onChanged();
        pagerAdapter.dataStale = false;
        pagerAdapter.gallery.handler.post(new GalleryRefreshRunnable(this));
    }
}
