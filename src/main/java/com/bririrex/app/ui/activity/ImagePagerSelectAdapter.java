/*
 * Supplies ViewPager pages for the activity's resObjs list, decoding each item's localPath
 * directly in instantiateItem, at screen size, into a zoomable PhotoView stored as the page's tag.
 * Each decode result is recorded in the activity's failedPositions collection, which the page
 * listener reads to warn about broken images. An OutOfMemoryError flushes the image cache's memory
 * and retries once at half the screen size. Destroyed pages recycle their bitmap and release the
 * PhotoView.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

class ImagePagerSelectAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final ImagePagerSelectActivity activity;

    ImagePagerSelectAdapter(ImagePagerSelectActivity activity) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bitmap is recycled only when present and not yet recycled, then the view is released
        // and the page detached.
        View pageView = (View) object;
        Object tag = pageView.getTag();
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
        // A null resObjs list counts as zero pages.
        return this.activity.resObjs == null ? 0 : this.activity.resObjs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the page is added to the pager at index 0 only after its
        // image is set.
        View pageView = this.inflater.inflate(R.layout.image_pager_page, container, false);
        PhotoView photoView = (PhotoView) pageView.findViewById(R.id.image_page_photo_view);
        photoView.setMaxInitialScale(1.0F);
        photoView.setZoomEnabled(true);
        photoView.setOnClickListener(this.activity.clickListener);
        // Declared outside the try so the catch block can recycle it; it is still null if
        // decodeBitmap itself threw.
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.decodeBitmap(this.activity.resObjs.get(position).localPath,
                            this.activity.displayMetrics.widthPixels,
                            this.activity.displayMetrics.heightPixels, false);
            // A null decode marks the position as failed and a success removes it, so a page that
            // decodes after an earlier failure stops warning.
            if (bitmap == null) {
                this.activity.failedPositions.add(Integer.valueOf(position));
                Logger.warn("ImagePagerSelectActivity",
                                "load image faild:" + this.activity.resObjs.get(position).localPath);
            } else {
                this.activity.failedPositions.remove(Integer.valueOf(position));
                photoView.setBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            Logger.error("ImagePagerSelectActivity", e);
            if (bitmap != null) {
                bitmap.recycle();
            }

            // Clearing the image cache's memory and hinting a GC frees room before the smaller
            // decode.
            ImageCacheManager.getInstance().clearMemory();
            System.gc();

            // retry at half resolution
            try {
                // Example: on a 1080x1920 screen the first attempt targets 1080x1920 and this
                // retry targets 540x960.
                Bitmap smallBitmap =
                                ImageUtils.decodeBitmap(this.activity.resObjs.get(position).localPath,
                                                this.activity.displayMetrics.widthPixels / 2,
                                                this.activity.displayMetrics.heightPixels / 2, false);
                // setBitmap is called even when the retry returns null.
                photoView.setBitmap(smallBitmap);
                if (smallBitmap == null) {
                    this.activity.failedPositions.add(Integer.valueOf(position));
                    Logger.warn("ImagePagerSelectActivity",
                                    "load image faild:" + this.activity.resObjs.get(position).localPath);
                } else {
                    this.activity.failedPositions.remove(Integer.valueOf(position));
                }
            } catch (OutOfMemoryError retryError) {
                // If the retry also runs out of memory, the page stays empty and is marked failed.
                this.activity.failedPositions.add(Integer.valueOf(position));
                Logger.error("ImagePagerSelectActivity", retryError);
            }
        }

        // The tag is set in every case, so destroyItem finds the PhotoView even for a failed page.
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

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        if (this.activity.currentView != null && this.activity.currentView != object
                        && this.activity.currentView.getTag() != null
                        && this.activity.currentView.getTag() instanceof PhotoView) {
            ((PhotoView) this.activity.currentView.getTag()).resetScale();
        }

        // Resets the zoom of the previous primary page before recording the new one. There is no bounds check
        // here because no per-position hint is shown.
        this.activity.currentView = (View) object;
    }

    @Override
    public void startUpdate(View container) {
    }
}
