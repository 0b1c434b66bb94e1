/*
 * Supplies the two pages of the flow ViewPager from the activity's shared fragments array. The
 * first request for any index fills every empty slot at once, so after one getItem call
 * fragments[0] and fragments[1] both exist, which is what the casts in LoadFlowDataTask expect.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.fragment.AbsSimFlowHandleFragment;
import com.bririrex.app.ui.fragment.SimIncrementFlowFragment;
import com.bririrex.app.ui.fragment.SimMainFlowHandleFragment;

class FlowPagerAdapter extends FragmentPagerAdapter {

    final SimFlowBusinessActivity activity;

    public FlowPagerAdapter(SimFlowBusinessActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int index) {
        Logger.log("SimFlowBusinessActivity", "index:" + index);
        AbsSimFlowHandleFragment fragment = null;
        if (activity.fragments[index] != null) {
            fragment = activity.fragments[index];
        } else {
            // Example: getItem(1) with an empty array builds slot 0 as the main plan fragment,
            // seeded with the last bought plan date, then builds slot 1 as the increment fragment,
            // and returns slot 1. Any slot past index 1 makes getItem return null.
            for(int i = 0; i < activity.fragments.length; i++) {
                if (activity.fragments[i] != null) continue;
                switch (i) {
                    case 0:
                        fragment = new SimMainFlowHandleFragment(activity);
                        ((SimMainFlowHandleFragment) fragment).startDate = activity.simDevice.simCardParamInfo.getLastBoughtRatePlanCal();
                        break;
                    case 1:
                        fragment = new SimIncrementFlowFragment(activity);
                        break;
                    default:
                        return null;
                }

                activity.fragments[i] = fragment;
            }
            fragment = activity.fragments[index];
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at 2, matching the two slots the filling loop can build.
        return 2;
    }

}
