/*
 * Pager adapter that shows fixed views owned by the road fragment instead of creating new ones:
 * the list container, the attention view and the category view. The page count comes from the
 * fragment's header icon list. Pages are added to and removed from the pager container as the
 * pager asks.
 */
package com.bririrex.app.ui.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.utils.Logger;

class OnRoadPagerAdapter extends PagerAdapter {
	final OnRoadFramgent fragment;
	private LayoutInflater inflater;
	OnRoadPagerAdapter(OnRoadFramgent fragment1,LayoutInflater _inflater) {
		fragment = fragment1;
		inflater = _inflater;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object obj) {
		view.removeView((View) obj);
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		return fragment.headerIconIds.size();
	}

	@Override
	public int getItemPosition(Object obj) {
		// Returns the first index whose header icon entry equals the object, or 0 when none
		// matches, so an unmatched object is reported at the first position.
		for(int i = 0;i<fragment.headerIconIds.size();i++){
			if(fragment.headerIconIds.get(i).equals(obj)){
				return i;
			}
		}
		return 0;
	}
	
	private View createPageView(int position) {
		switch (position) {
		case 1:
		    // The attention page updates its content with an argument of 0 each time it is
		    // instantiated.
		    fragment.attentionView.updateView(0);
			return fragment.attentionView.getContentView();
		case 2:
			fragment.categoryView.setVisibility(View.VISIBLE);
			return fragment.categoryView;
		default:
			return fragment.listContainer;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		Logger.info("OnRoadFramgent", "position=" + position);
		View v = createPageView(position);
		view.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
    }
}
