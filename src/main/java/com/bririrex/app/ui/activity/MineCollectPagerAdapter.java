/*
 * Supplies the two pages of the collect screen to a ViewPager. Each fragment is created on first
 * request and stored in activity.fragments, so this adapter and MineCollectPageListener reuse the
 * same instance. Page titles are read from activity.tabTitles by position.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.CollectAlbumFragment;
import com.bririrex.app.ui.fragment.CollectOnroadFragment;

public class MineCollectPagerAdapter extends FragmentPagerAdapter {
    final MineCollectActivity activity;

    public MineCollectPagerAdapter(MineCollectActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int pos) {
        AbsFragment fragment = null;
        // A fragment already stored in this slot is returned as is. Otherwise position 0 gets a
        // new CollectAlbumFragment and position 1 a new CollectOnroadFragment.
        if (activity.fragments[pos] != null) {
            fragment = activity.fragments[pos];
        } else {
            switch (pos) {
                case 0:
                    fragment = new CollectAlbumFragment();
                    break;
                case 1:
                    fragment = new CollectOnroadFragment();
                    break;
                default:
                    break;
            }
            // getCount limits positions to 0 and 1. Any other position would store and return
            // null.
            activity.fragments[pos] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // activity.tabTitles and activity.fragments must hold at least this many entries.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
