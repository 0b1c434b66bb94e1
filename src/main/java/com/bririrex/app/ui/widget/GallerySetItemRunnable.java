/*
 * Runnable that moves the gallery's pager to the index fixed at construction, using ViewPager's
 * single-argument setCurrentItem.
 */
package com.bririrex.app.ui.widget;

class GallerySetItemRunnable implements Runnable {
    final VGallery gallery;
    final int index;
    GallerySetItemRunnable(VGallery gallery, int index) {
        this.gallery = gallery;
        this.index = index;
    }
    @Override
    public void run() {
        gallery.pager.setCurrentItem(index);
    }
}
