/*
 * Serves intro pages as WelcomeFragment instances, one per entry of activity.imageIds. They are
 * cached in activity.fragments, so each position builds its fragment only once. The destroyItem
 * and instantiateItem overrides only delegate to FragmentPagerAdapter.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/***
 * 引导页适配器
 */
class IntroPagerAdapter extends FragmentPagerAdapter {
    final IntroActivity activity;

    public IntroPagerAdapter(IntroActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public synchronized Fragment getItem(int position) {
        IntroActivity.WelcomeFragment pageFragment = null;
        // A position not yet cached gets a new fragment with that position's image and is inserted
        // at that index, so positions should be requested without skipping a lower one.
        if (position >= activity.fragments.size()) {
            pageFragment = new IntroActivity.WelcomeFragment();
            pageFragment.setImageResId(activity.imageIds.get(position));
            activity.fragments.add(position, pageFragment);
        } else {
            pageFragment = (IntroActivity.WelcomeFragment) activity.fragments.get(position);
        }
        return pageFragment;
    }

    @Override
    public int getCount() {
        // The page count follows imageIds, not the cache, which fills lazily.
        return activity.imageIds.size();
    }
}
