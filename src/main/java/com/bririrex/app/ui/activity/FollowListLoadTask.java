/*
 * Loads one page of the user's follow list in the background and merges it with the rows already
 * held. The caller learns the outcome from the list it gets back: the activity's current list
 * itself means the request failed. A list of unchanged size means nothing new arrived, and any
 * other list replaces the activity's data.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FollowListLoadTask extends AsyncTask {
	final UserFollowActivity activity;
	final boolean refresh;

	FollowListLoadTask(UserFollowActivity attentionhomepageactivity,
			boolean flag) {
		super();
		activity = attentionhomepageactivity;
		refresh = flag;
	}

	protected List<Attention> loadPage(Object... aobj) {
		List<Attention> current = activity.attentions;
		if (refresh) {
			// On refresh the merge starts from an empty list, so the page replaces the rows
			// instead of adding to them.
			current = new ArrayList<Attention>();
		}
		// pages hold 15 entries; continue after the entries already loaded
		if (!activity.hasMore) {
			// With 30 rows loaded the next page is 1 + 30/15 = 3. With 31 rows it is still 3,
			// because the division truncates.
			activity.pageIndex = (1 + current.size() / 15);
		}
		List<Attention> list = SdkManager.getInstance().userManager.getFollowList(activity.user,
				activity.pageIndex, 15);
		List arraylist;
		if (list == null) {
			// Returning the activity's own list object is the failure signal that onPageLoaded
			// tests for by identity.
			arraylist = activity.attentions;
		} else {
			arraylist = new ArrayList();
			arraylist.addAll(current);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Attention attention = (Attention) iterator.next();
				// Entries already present, by the Attention type's equals, are skipped, so
				// overlapping pages add no duplicate rows.
				if (!arraylist.contains(attention)) {
					arraylist.add(attention);
				}
			}
		}
		return arraylist;
	}

	protected void onPageLoaded(List<Attention> list) {
		activity.listView.onRefreshComplete();
		if (activity.attentions == list) {
			ToastUtils.show(R.string.request_failed);
		} else if (list.size() == activity.attentions.size() && !activity.hasMore && !refresh)
			ToastUtils.show(R.string.no_more_items);
		else {
			activity.hasMore = false;
			// The adapter is invalidated before the list is swapped, then notified again once the
			// new list is in place.
			activity.adapter.notifyDataSetInvalidated();
			activity.attentions = list;
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Object doInBackground(Object[] aobj) {
		List list = loadPage(aobj);
		return list;
	}

	@Override
	protected void onPostExecute(Object obj) {
		List list = (List) obj;
		onPageLoaded(list);
	}
}
