/*
 * Moves the page-indicator highlight for the emoji pager. When a page is selected, the dot with
 * the same index gets the selected background and all other dots get the unselected one. Scroll
 * callbacks are ignored.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.view.ViewPager;

class FacePageChangeListener implements ViewPager.OnPageChangeListener {
    final VFaceFragment fragment;

    FacePageChangeListener(VFaceFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageSelected(int position) {
        // Every dot is reset on each change, so no old highlight survives. A position beyond the
        // dots array leaves no dot highlighted.
        for(int index = 0; index < this.fragment.dots.length; ++index) {
            if(index == position) {
                this.fragment.dots[index].setBackgroundResource(this.fragment.selectedDotRes);
            } else {
                this.fragment.dots[index].setBackgroundResource(this.fragment.unselectedDotRes);
            }
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
