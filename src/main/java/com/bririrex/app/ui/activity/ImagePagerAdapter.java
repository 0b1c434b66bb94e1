/*
 * Supplies ViewPager pages for the activity's imageUrls array. Each page is a zoomable PhotoView
 * whose image is fetched by an ImagePagerLoadTask, and the PhotoView is kept as the page view's
 * tag so later calls can reach it. When a page becomes primary, the previous page's zoom is reset
 * and a toast reports whether the new position is in notCachedPositions or loadFailedPositions.
 * Destroyed pages have their bitmap recycled and the PhotoView released.
 */
package com.bririrex.app.ui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

class ImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final ImagePagerActivity activity;

    ImagePagerAdapter(ImagePagerActivity activity) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View pageView = (View) object;
        Object tag = pageView.getTag();
        // The tag is checked because only pages built by instantiateItem carry a PhotoView; the
        // bitmap is recycled before release only when present and not already recycled.
        if (tag != null && tag instanceof PhotoView) {
            if (((PhotoView) tag).getPhoto() != null && !((PhotoView) tag).getPhoto().isRecycled()) {
                ((PhotoView) tag).getPhoto().recycle();
            }

            ((PhotoView) tag).release();
        }
        ((ViewPager) container).removeView(pageView);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null imageUrls array counts as empty, giving zero pages.
        return this.activity.imageUrls == null ? 0 : this.activity.imageUrls.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = this.inflater.inflate(R.layout.image_pager_page, container, false);
        PhotoView photoView = (PhotoView) pageView.findViewById(R.id.image_page_photo_view);
        photoView.setMaxInitialScale(1.0f);
        photoView.setZoomEnabled(true);
        photoView.setOnClickListener(this.activity.clickListener);
        // The task asks the activity for this position's bitmap and sets it on photoView; a null
        // result leaves the view empty.
        new ImagePagerLoadTask(this, position, photoView);
        pageView.setTag(photoView);
        ((ViewPager) container).addView(pageView, 0);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Resets the zoom of the previous primary page before recording the new one.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        if (this.activity.currentView != null && this.activity.currentView != object
                && this.activity.currentView.getTag() != null
                && this.activity.currentView.getTag() instanceof PhotoView) {
            ((PhotoView) this.activity.currentView.getTag()).resetScale();
        }

        boolean primaryChanged = this.activity.currentView != object;
        this.activity.currentView = (View) object;
        // ViewPager calls setPrimaryItem repeatedly for the same page, so the toast appears only
        // when the primary page really changed and the position lies inside imageUrls.
        if (primaryChanged && position < this.activity.imageUrls.length) {
            if (this.activity.notCachedPositions.contains(Integer.valueOf(position))) {
                ToastUtils.show(R.string.image_unavailable);
            } else if (this.activity.loadFailedPositions.contains(Integer.valueOf(position))) {
                ToastUtils.show(R.string.image_load_failed);
            }
        }

    }

    @Override
    public void startUpdate(View container) {
    }
}
