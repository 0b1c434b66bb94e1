/*
 * Runnable that applies the gallery's itemMargin as the pager's page margin, then redraws the
 * gallery.
 */
package com.bririrex.app.ui.widget;

class GalleryMarginRunnable implements Runnable {
    final VGallery gallery;
    GalleryMarginRunnable(VGallery gallery) {
        this.gallery = gallery;
    }
    @Override
    public void run() {
        gallery.pager.setPageMargin(gallery.itemMargin);
        gallery.invalidate();
    }
}
