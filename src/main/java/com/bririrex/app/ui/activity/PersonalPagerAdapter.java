package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bririrex.app.R;

import java.text.MessageFormat;

/**
 * Pager adapter that serves the activity's prebuilt fragment array, with the page count taken from
 * the activity's tab count and each page title taken from its fragment.
 */
class PersonalPagerAdapter extends FragmentStatePagerAdapter {
	final PersonalHomePageActivity activity;
	String followingTitle;
	String fansTitle;


	public PersonalPagerAdapter(PersonalHomePageActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Formats the two count titles once, from the activity's share and collect counts as they
		// are at construction.
		followingTitle = MessageFormat.format(activity.getString(R.string.share_mysharecount), activity.sharedNum);
		fansTitle = MessageFormat.format(activity.getString(R.string.person_favorites_count), activity.collectNum);
	}


	@Override
	public int getCount() {
		return activity.tabCount;
	}


	@Override
	public Fragment getItem(int position) {
		// The position must be below tabCount and inside the fragments array; the same fragment
		// instance is returned on every call.
		return activity.fragments[position];
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return activity.fragments[position].getTitle();
	}
}
