/*
 * Keeps the intro screen's page dots and account area in step with the pager. On each page
 * selection it repaints every dot and shows the account layout on the last page only, and only
 * when SdkConfig does not hide accounts. Scroll callbacks do nothing.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;

/***
 * 页面改变监听
 */
class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
    final IntroActivity activity;

    IntroPageChangeListener(IntroActivity _ctx) {
        activity = _ctx;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        int childCount = activity.dotsLayout.getChildCount();
        // Dots are matched to pages by child index, so dotsLayout must hold only ImageViews in
        // page order; with 4 dots and pageIndex 2, dot 2 turns red and dots 0, 1 and 3 gray.
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) activity.dotsLayout.getChildAt(i);
            if (i == pageIndex) {
                imageView.setBackgroundResource(R.drawable.intro_point_red);
            } else {
                imageView.setBackgroundResource(R.drawable.intro_point_gray);
            }
        }

        // With pageCount 4, only page 3 can show the account layout; every other page hides it.
        if (pageIndex == activity.pageCount - 1) {
            if (!SdkConfig.isAccountHidden()) {
                activity.accountLayout.setVisibility(View.VISIBLE);
            } else {
                activity.accountLayout.setVisibility(View.GONE);
            }
        } else {
            activity.accountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
