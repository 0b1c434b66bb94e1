/*
 * Runnable that reports the pager's current item and its cached view to the item-selected
 * listener. It skips the call when no view is cached for that index or no listener is set.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

class GalleryPageSelectRunnable implements Runnable {
    final VGallery gallery;
    GalleryPageSelectRunnable(VGallery gallery) {
        this.gallery = gallery;
    }
    @Override
    public void run() {
        int index = gallery.pager.getCurrentItem();
        View view = gallery.itemViews.get(index);
        if(view != null) {
            if(gallery.itemSelectedListener != null) {
                gallery.itemSelectedListener.onPageSelected(index, gallery.itemViews.get(index));
            }
        }
    }
}
