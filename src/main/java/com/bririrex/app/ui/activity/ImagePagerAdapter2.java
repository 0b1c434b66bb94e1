/*
 * Supplies the pages of an image viewer owned by AbsImagePagerActivity. Each page inflates a
 * zoomable PhotoView and asks the activity to load the URL at that position into it. When a page
 * is torn down, its bitmap is recycled if the activity allows it, and the PhotoView is then
 * released. setPrimaryItem keeps activity.currentView on the page now shown, so the page left
 * behind on a swipe can have its zoom reset. Shared state lives in the activity: imageUrls gives
 * count and content, currentView the primary page, clickListener the tap handler.
 */
package com.bririrex.app.ui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

/**
 * Pages come from activity.imageUrls. Each page's root view carries its PhotoView as tag, and
 * destroyItem and setPrimaryItem find it through that tag.
 */
class ImagePagerAdapter2 extends PagerAdapter {
    /**
     * Taken once from the activity in the constructor and reused for every page.
     */
    private LayoutInflater inflater;
    final AbsImagePagerActivity activity;

    ImagePagerAdapter2(AbsImagePagerActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
            final Object object) {
        // object is the root view returned by instantiateItem.
        View ppView = (View) object;
        Object tag = ppView.getTag();
        if (tag != null && tag instanceof PhotoView) {
            // The bitmap is recycled only when it exists, is not already recycled and
            // shouldRecyclePhotos agrees; release runs in every case once the tag is a PhotoView.
            if ((((PhotoView) tag).getPhoto() != null)
                    && !((PhotoView) tag).getPhoto().isRecycled()) {
                if (activity.shouldRecyclePhotos()) {
                    ((PhotoView) tag).getPhoto().recycle();
                }
            }
            // 释放photoView
            ((PhotoView) tag).release();
        }
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(final View container) {
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and rebuilds
        // all of them, for example after imageUrls changes.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The count reads imageUrls live, so that list may only change together with
        // notifyDataSetChanged.
        return activity.imageUrls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        // Inflated without attaching to the pager; the view is added explicitly below.
        View imageLayout = inflater
                .inflate(R.layout.item_pager_image_photoview, view, false);
        PhotoView photoView = (PhotoView) imageLayout
                .findViewById(R.id.image_show);
        photoView.setMaxInitialScale(1.0f);
        photoView.setZoomEnabled(true);
        photoView.setOnClickListener(activity.clickListener);

        // An OutOfMemoryError while loading is caught, so the page is still tagged, added and
        // returned, just without its image; System.gc only requests a collection.
        try {
            activity.loadImage(activity.imageUrls.get(position),
                    photoView);
        } catch (OutOfMemoryError e) {
            // 抛出这个异常表示，当前尝试加载的一张图片内存占用已经超过了系统默认分配给此程序的最大内存，因此内存溢出
            System.gc();
        }
        imageLayout.setTag(photoView);
        ((ViewPager) view).addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // View does not override equals, so this is an identity match between the page view and
        // the object from instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(final Parcelable arg0, final ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(final View container) {

    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The stored view has its zoom reset before the new primary view replaces it.
        if (activity.currentView != null
                && activity.currentView != object) {
            if (activity.currentView.getTag() != null
                    && activity.currentView.getTag() instanceof PhotoView) {
                ((PhotoView) activity.currentView
                        .getTag()).resetScale();
            }
        }
        // Updated after the reset, so the check above compares against the previous primary page;
        // repeated calls with the same page skip the reset.
        activity.currentView = (View) object;
    }
}
