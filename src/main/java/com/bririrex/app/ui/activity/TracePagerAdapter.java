/*
 * Pager adapter over a fixed set of page views owned by the activity. The page count comes from
 * pageCount, and the page indices come from pageMap, pageElevation and pageSensor. instantiateItem
 * adds the chosen page's view to the pager and returns that same view as the page key, which
 * isViewFromObject matches by equality. destroyItem removes the view again. No state is saved or
 * restored.
 */
package com.bririrex.app.ui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 轨迹内容翻页适配器
 */
class TracePagerAdapter extends PagerAdapter {

    final TraceDetailActivity activity;

    TracePagerAdapter(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across a state save and restore.
        return null;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Page views come from the existing page objects, not created here. Any position that is not
     * the speed, elevation or sensor index gets the score page.
     */
    private View getPageView(int position) {
        View view;
        if (position == this.activity.pageMap) {
            view = this.activity.trackDetailView.getView();
        } else if (position == this.activity.pageElevation) {
            view = this.activity.trackInfoView.getView();
        } else if (position == this.activity.pageSensor) {
            view = this.activity.motionTrackInfoView.getView();
        } else {
            view = this.activity.driveReportView.getView();
        }
        return view;
    }

    @Override
    public int getCount() {
        return this.activity.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug("TraceDetailActivity", "position=" + position);
        View v = getPageView(position);
        ((ViewPager) container).addView(v);
        return v;
    }
}
