/*
 * Pager adapter that shows the controller's media items as zoomable photo pages and keeps the
 * controller's current item in step with the page in front. Each page is inflated with a PhotoView
 * stored as the page's tag, so destroyItem can release it and setPrimaryItem can reset its zoom.
 * The item list is read from the controller on every call, and getItemPosition answers
 * POSITION_NONE so notifyDataSetChanged rebuilds every page after the list changes, as after a
 * delete.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

class PhotoPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final DevFileMediaController owner;

    PhotoPagerAdapter(DevFileMediaController controller) {
        owner = controller;
        inflater = owner.activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The tag is set in instantiateItem; a view with another tag or none is just removed.
        Object tag = ((View) object).getTag();
        if (null != tag && tag instanceof PhotoView) {
            PhotoView photoView = (PhotoView) tag;
            photoView.release();
        }
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Forcing every page to be recreated lets a removed item disappear instead of leaving a
        // stale page.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return null == owner.items ? 0 : owner.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.view_pager_image, container, false);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final View progressBar = imageLayout.findViewById(R.id.small_progress);
        // The progress bar starts hidden; only a remote fetch without a cached thumbnail is given
        // it to show.
        progressBar.setVisibility(View.GONE);
        imageView.setMaxInitialScale(1.0f);
        imageView.setZoomEnabled(true);
        try {
            // A local item or a remote item with a cached thumbnail loads from cache. Other remote
            // items fetch baseUrl plus remotePath (a video its thumbnail, <name>_T.jpg) and show
            // the progress bar.
            MediaItem item = owner.items.get(position);
            if (item.isLocal()) {
                owner.loadItemImage(item, imageView);
            } else {
                if (item.hasThumb()) {
                    owner.loadItemImage(item, imageView);
                } else {
                    String url = owner.baseUrl + (item.isVideo()
                            ? FileUtils.getNameWithoutExtension(item.getRemoteName()) + "_T.jpg" : item.remotePath);
                    owner.loadThumbnail(url, imageView, progressBar);
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // After an out-of-memory error the page is still tagged and added below, so the pager
            // keeps one view per position.
            System.gc();
        }
        imageLayout.setTag(imageView);
        ((ViewPager) container).addView(imageLayout, 0);
        return imageLayout;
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
    public void startUpdate(View container) {
    }


    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Logger.debug("DevFileMediaCtrller", "setPrimaryItem=" + position);
        // controlBar2 holds the page that was in front before; when a different page comes to the
        // front, the old one's PhotoView is reset to its unzoomed scale.
        if (null != owner.controlBar2 && owner.controlBar2 != object && null != owner.controlBar2.getTag()) {
            if (owner.controlBar2.getTag() instanceof PhotoView) {
                ((PhotoView) owner.controlBar2.getTag()).resetScale();
            }
        }
        owner.controlBar2 = (View) object;
        // A position past the end of a list that just shrank is ignored, and the same item again
        // returns early, so the player and controller are updated only when the front item really
        // changes.
        if (position < owner.items.size()) {
            MediaItem item = owner.items.get(position);
            if (item.equals(owner.currentItem)) {
                return;
            } else if (owner.failedPhotos.contains(item)) {
                ToastUtils.show(R.string.preview_image_failed);
            }
            owner.currentItem = item;
            owner.devPlayer.setItem(owner.currentItem);
            owner.refreshCurrentItem();
        }
    }
}
