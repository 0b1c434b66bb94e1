/*
 * Runnable posted by GalleryAdapterObserver after a data change. It reports the pager's current
 * index and its cached view to the gallery's item-selected listener, and does nothing when the
 * view or the listener is missing. It reaches the gallery through the observer's pager adapter.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

class GalleryRefreshRunnable implements Runnable {
    final GalleryAdapterObserver observer;
    GalleryRefreshRunnable(GalleryAdapterObserver observer) {
        this.observer = observer;
    }
    @Override
    public void run() {
        int index = observer.pagerAdapter.gallery.pager.getCurrentItem();
        View view = observer.pagerAdapter.gallery.itemViews.get(index);
        if(view != null) {
            if(observer.pagerAdapter.gallery.itemSelectedListener != null) {
                observer.pagerAdapter.gallery.itemSelectedListener.onPageSelected(index, 
                        observer.pagerAdapter.gallery.itemViews.get(index));
            }
        }
    }
}
