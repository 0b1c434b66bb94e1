/*
 * Keeps the album fragment's selected tab in step with the pager page. On every page change it
 * first leaves edit mode, so a selection made on one tab never carries over to another. It then
 * picks the tab with the same index mapping that AlbumPagerAdapter uses for pages.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumFragment2New fragment;

    AlbumPageChangeListener(AlbumFragment2New fragment) {
        this.fragment = fragment;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        Logger.info("AlbumFragment2New", "onPageSelected=" + position);
        // Edit mode is turned off before the tab switch, so the new tab's select method runs with
        // edit mode already off.
        if(this.fragment.isEditMode) {
            this.fragment.setEditMode(false);
        }

        // Index 1 is videos and 2 is urgent. Every other index, including 0, falls back to photos.
        switch(position) {
            case 1:
                this.fragment.selectVideosTab();
                break;
            case 2:
                this.fragment.selectUrgentTab();
                break;
            default:
                this.fragment.selectPhotosTab();
        }

    }
}
