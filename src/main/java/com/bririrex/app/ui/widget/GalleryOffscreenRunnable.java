/*
 * Runnable that sets the pager's offscreen page limit from the gallery's itemNum, then redraws the
 * gallery.
 */
package com.bririrex.app.ui.widget;

class GalleryOffscreenRunnable implements Runnable {
    final VGallery gallery;
    GalleryOffscreenRunnable(VGallery gallery) {
        this.gallery = gallery;
    }
    @Override
    public void run() {
        gallery.pager.setOffscreenPageLimit(gallery.itemNum);
        gallery.invalidate();
    }
}
