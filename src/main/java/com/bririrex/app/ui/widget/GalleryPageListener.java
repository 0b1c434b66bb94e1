/*
 * Forwards ViewPager page events to the gallery. A selection passes the index and the cached item
 * view to the item-selected listener, and scroll-state changes are relayed unchanged. Every scroll
 * callback redraws the gallery's left and right views.
 */
package com.bririrex.app.ui.widget;

import android.support.v4.view.ViewPager;

class GalleryPageListener implements ViewPager.OnPageChangeListener {
    final VGallery gallery;
    GalleryPageListener(VGallery gallery) {
        this.gallery = gallery;
    }
    @Override
    public void onPageSelected(int pageIndex) {
        if(gallery.itemSelectedListener != null) {
            gallery.itemSelectedListener.onPageSelected(pageIndex, gallery.itemViews.get(pageIndex));
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        gallery.leftView.invalidate();
        gallery.rightView.invalidate();
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        if(gallery.itemSelectedListener != null) {
            gallery.itemSelectedListener.onPageStateChanged(state);
        }
    }
}
