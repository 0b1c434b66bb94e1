/*
 * Adapts a plain Adapter to ViewPager: the item count comes from the adapter, and each page is a
 * fresh adapter view added to the container. A FlowDataObserver registered in the constructor
 * calls notifyDataSetChanged, and because getItemPosition always returns POSITION_NONE, ViewPager
 * then drops and recreates every page.
 */
package com.bririrex.app.ui.widget.viewflow;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The pages of a ViewFlow: the views of its adapter, built again when the adapter's data
 * changes.
 */
class FlowPagerAdapter extends PagerAdapter {
    private final Adapter adapter;

    FlowPagerAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new FlowDataObserver(this));
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null convertView makes the adapter build a new view each time a page is created.
        View view = adapter.getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself is the page key returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
