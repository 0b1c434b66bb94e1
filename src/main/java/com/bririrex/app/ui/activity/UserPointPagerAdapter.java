/*
 * Supplies the two point pages, info at 0 and top at 1, and caches each created fragment in
 * activity.pages so the activity and its page listener reach the same instances. Page titles come
 * from activity.tabTitles by position.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.UserPointInfoFragment;
import com.bririrex.app.ui.fragment.UserPointTopFragment;

public class UserPointPagerAdapter extends FragmentPagerAdapter {
    final UserPointActivity activity;

    public UserPointPagerAdapter(UserPointActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        AbsFragment fragment = null;
        // A cached fragment is returned as is; otherwise a new one is built and stored. A position
        // other than 0 or 1 would store and return null, but getCount limits positions to those
        // two.
        if (this.activity.pages[position] != null) {
            fragment = this.activity.pages[position];
        } else {
            switch (position) {
            case 0:
                fragment = new UserPointInfoFragment();
                break;
            case 1:
                fragment = new UserPointTopFragment();
                break;
            default:
                break;
            }
            this.activity.pages[position] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.activity.tabTitles[position];
    }
}
