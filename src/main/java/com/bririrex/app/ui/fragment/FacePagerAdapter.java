/*
 * Pages the emoji panel through the fragment's prebuilt list of page views. Each page's key object
 * is the view itself, so views are identified by reference. Adding and removing a page both look
 * the view up again by its position.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FacePagerAdapter extends PagerAdapter {
    final VFaceFragment fragment;

    FacePagerAdapter(VFaceFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        return this.fragment.pageViews.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.fragment.pageViews.get(position));
        return this.fragment.pageViews.get(position);
    }

    /**
     * Removes the view at this position rather than the passed object. That is the same view,
     * because instantiateItem returned pageViews.get(position).
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.fragment.pageViews.get(position));
    }
}
