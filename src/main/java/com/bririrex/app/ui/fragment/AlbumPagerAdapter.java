/*
 * Serves the album fragment's three list views as ViewPager pages, with titles to match. The
 * fragment builds and keeps the views; the adapter only adds them to the container or removes them
 * from it. getCount follows the size of the fragment's iconResIds list. The index-to-page mapping
 * in getPageView and getPageTitle (1 videos, 2 urgent, otherwise photos) must stay the same as in
 * AlbumPageChangeListener.
 */
package com.bririrex.app.ui.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;

class AlbumPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final AlbumFragment2New fragment;

    AlbumPagerAdapter(AlbumFragment2New fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    /**
     * Only detaches the view from the pager. The fragment still holds it, so a later
     * instantiateItem can add the same instance again.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void finishUpdate(View container) {
    }

    public int getItemPosition(Object object) {
        for(int index = 0; index < this.fragment.iconResIds.size(); ++index) {
            if(this.fragment.iconResIds.get(index).equals(object)) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Picks one of the fragment's existing display views; nothing is inflated here. Any index
     * other than 1 or 2 yields photosView. If iconResIds held more than three entries, the same
     * photos view would be asked for twice.
     */
    private View getPageView(int position) {
        AlbumListDisplay display;
        switch(position) {
            case 1:
                display = this.fragment.videoView;
                break;
            case 2:
                display = this.fragment.urgentView;
                break;
            default:
                display = this.fragment.photosView;
        }

        return display;
    }

    public int getCount() {
        return this.fragment.iconResIds.size();
    }

    /**
     * Returns the view itself as the page key, which is why isViewFromObject can compare the view
     * with the object directly.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.info("AlbumFragment2New", "position=" + position);
        View view = this.getPageView(position);
        container.addView(view);
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager keeps no adapter state across recreation, which matches the
     * empty restoreState.
     */
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Titles come from string resources, using the same index mapping as getPageView, so a tab
     * label always names the page shown under it.
     */
    public CharSequence getPageTitle(int position) {
        String title;
        switch(position) {
            case 1:
                title = this.fragment.getString(R.string.album_tab_videos);
                break;
            case 2:
                title = this.fragment.getString(R.string.album_tab_urgent);
                break;
            default:
                title = this.fragment.getString(R.string.album_tab_photos);
        }

        return title;
    }
}
