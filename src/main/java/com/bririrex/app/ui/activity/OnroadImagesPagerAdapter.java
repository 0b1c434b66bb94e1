package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

/**
 * descrip: 路况图片资源的适配器
 *
 */
class OnroadImagesPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final OnroadImagesPagerActivity activity;

    OnroadImagesPagerAdapter(OnroadImagesPagerActivity context) {
        activity = context;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Object tag = view.getTag();
        // The tag is the PhotoView stored by instantiateItem.
        if (tag != null && tag instanceof PhotoView) {
            // The bitmap is recycled only if present, not yet recycled, and canRecycle allows it;
            // release runs either way.
            if (((PhotoView) tag).getPhoto() != null && !((PhotoView) tag).getPhoto().isRecycled() && activity.canRecycle()) {
                ((PhotoView) tag).getPhoto().recycle();
            }
            ((PhotoView) tag).release();
        }
        ((ViewPager) container).removeView(view);
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * This method might be called when the data set has changed, so that the
     * adapter can update the appropriate sub views.
     */
    @Override
    public int getItemPosition(Object object) {
    	// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
    	// reusing old views.
    	return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The count reads resList directly, so any change to that list must be followed by
        // notifyDataSetChanged.
        return activity.resList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image2, view, false);
        PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.picture);
        //保持图片在手机屏幕上可显示的最大状态
        photoView.setMaxInitialScale(1.0f);
        photoView.setZoomEnabled(true);
        photoView.setOnClickListener(activity.clickListener);

        try {
            // An empty remotePath selects the local file; otherwise the remote path is loaded.
            if(StringUtils.isEmpty(activity.resList.get(position).remotePath)) {
            	activity.loadFullImage(activity.resList.get(position).localPath, photoView);
            }
            else {
            	activity.loadImage(activity.resList.get(position).remotePath, photoView);
            }
        }
        catch (OutOfMemoryError e) {
            // On OutOfMemoryError the page is still added, just without an image.
            System.gc();
        }

        // The tag is how destroyItem and setPrimaryItem reach the PhotoView.
        imageLayout.setTag(photoView);
        ((ViewPager) view).addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its inflated layout, so a match is view equality.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The previous primary page is reset before currentView moves to the new one.
        if (activity.currentView != null && activity.currentView != object && activity.currentView.getTag() != null && activity.currentView.getTag() instanceof PhotoView) {
            ((PhotoView)activity.currentView.getTag()).resetScale();
        }
        activity.currentView = (View) object;
    }
}
