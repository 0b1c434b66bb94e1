/*
 * Keeps the collect screen's action bar navigation in step with the ViewPager. When a page is
 * selected, it selects the matching navigation item and then calls isBackHandled on each of the
 * two fragment slots that already hold a fragment.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

class MineCollectPageListener implements ViewPager.OnPageChangeListener {
    final MineCollectActivity activity;
    MineCollectPageListener(MineCollectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int index) {
        activity.actionBar.setSelectedNavigationItem(index);
        // A slot stays null until MineCollectPagerAdapter creates that page, so each slot is
        // checked before use.
        if (activity.fragments[0] != null) {
            activity.fragments[0].isBackHandled();
        }
        if (activity.fragments[1] != null) {
            activity.fragments[1].isBackHandled();
        }
    }
}
