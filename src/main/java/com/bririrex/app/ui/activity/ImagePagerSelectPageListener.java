/*
 * On each page selection, warns if that position failed to decode, then makes its ResObj current
 * and has the activity refresh its title and check state.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.ui.helper.ToastUtils;

class ImagePagerSelectPageListener implements OnPageChangeListener {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectPageListener(ImagePagerSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll events are ignored; only the settled selection updates the activity.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (this.activity.failedPositions.contains(Integer.valueOf(position))) {
            ToastUtils.show(R.string.image_load_failed);
        }

        this.activity.currentResObj = this.activity.resObjs.get(position);
        this.activity.updateTitle();
        this.activity.updateCheckState();
    }
}
