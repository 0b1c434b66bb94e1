/*
 * Bridges a GalleryBaseAdapter into a ViewPager for VGallery. Page counts and views come from the
 * base adapter, destroyed page views go to a recycle queue and come back as convertView, and
 * created views are cached in the gallery's itemViews by position. A data change sets dataStale,
 * so getItemPosition returns POSITION_NONE and the pager rebuilds its pages; the registered
 * observer then clears the flag. The gallery's settling flag, set by lockGallery and cleared on
 * change, blocks view creation.
 */
package com.bririrex.app.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

class GalleryPagerAdapter extends PagerAdapter {
    GalleryBaseAdapter adapter;
    final VGallery gallery;
    /**
     * FIFO queue: destroyItem appends to the back and takeRecycledView removes from the front.
     */
    LinkedList<View> recycledViews = new LinkedList<View>();
    boolean dataStale;
    
    public GalleryPagerAdapter(VGallery gallery, GalleryBaseAdapter adapter) {
        dataStale = false;
        this.gallery = gallery;
        this.adapter = adapter;
        // The back link lets the base adapter's notify calls reach this adapter.
        adapter.pagerAdapter = this;
        registerDataSetObserver(new GalleryAdapterObserver(this, gallery));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = PagerAdapter.POSITION_UNCHANGED;
        // While data is stale, every page reports POSITION_NONE and is recreated; otherwise the
        // default answer applies.
        if (dataStale) {
            index = PagerAdapter.POSITION_NONE;
        } else {
            index = super.getItemPosition(object);
        }
        return index;
    }

    @Override
    public void notifyDataSetChanged() {
        // Settling is cleared before notifying so the rebuilt pages can be instantiated.
        gallery.settling = false;
        dataStale = true;
        super.notifyDataSetChanged();
    }

    public void lockGallery() {
        gallery.settling = true;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return (obj == view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        this.recycledViews.addLast(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // While settling, no view is built and null is returned as the page key, which
        // isViewFromObject then matches against no child.
        if (!gallery.settling) {
            view = adapter.getView(position, this.takeRecycledView(), container);
            container.addView(view);
            gallery.itemViews.put(position, view);
        }

        return view;
    }

    View takeRecycledView() {
        // Returns null when the queue is empty, so the base adapter builds a fresh view.
        return recycledViews.isEmpty() ? null : recycledViews.removeFirst();
    }
}
