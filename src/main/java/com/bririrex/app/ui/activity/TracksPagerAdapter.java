/*
 * Serves a fixed list of fragments as pager pages and takes page titles from the parallel titles
 * list. Both lists are stored by reference, and titles needs an entry for every fragment index,
 * otherwise getPageTitle throws.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 滑动适配器
 */
public class TracksPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TracksPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 标题
     *
     * @param position 位置
     * @return CharSequence
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
