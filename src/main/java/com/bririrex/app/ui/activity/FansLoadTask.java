/*
 * Fetches a page of fans of activity.user in the background and merges it into the current list
 * without duplicates. On the main thread it then either swaps the merged list into the activity or
 * shows a toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class FansLoadTask extends AsyncTask {

	final UserFansActivity activity;
	final boolean reset;

	FansLoadTask(UserFansActivity activity, boolean reset){
		this.activity = activity;
		this.reset = reset;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return loadFans(objects);
	}

	protected List<Attention> loadFans(Object ... objects) {
		List<Attention> current = activity.attentions;
		if(reset){
			// Starting from an empty list makes the fetched page replace what is shown rather than
			// extend it.
			current = new ArrayList<>();
		}

		int pageNo = 1;
		// With hasMore true the first page is requested; otherwise the page after the full pages
		// held, e.g. 32 fans gives 32 / 15 + 1 = 3.
		if(!activity.hasMore){
			pageNo = current.size() / 15 + 1;
		}

		List<Attention> tmp = SdkManager.getInstance().userManager
				.getFansList(activity.user, pageNo, 15);

		List<Attention> resultList;
		if (tmp == null) {
			// A failed fetch returns the activity's own list object, which onFansLoaded detects by
			// identity.
			resultList = activity.attentions;
		} else {
			resultList = new ArrayList<>();
			resultList.addAll(current);
			for (Attention fan : tmp) {
				// contains relies on Attention's equals, so fans equal by that test are added
				// once.
				if (!resultList.contains(fan)){
					resultList.add(fan);
				}
			}
			Logger.verbose("UserFansActivity", "cacheList.size=" + resultList.size());

		}

		return resultList;
	}

	@Override
	protected void onPostExecute(Object o) {
		onFansLoaded((List<Attention>) o);
	}

	protected void onFansLoaded(List<Attention> tmp) {
		activity.listView.onRefreshComplete();
		if (activity.attentions == tmp) {
			ToastUtils.show(R.string.refresh_failed_warning);
		} else if (tmp.size() == activity.attentions.size()
				&& !activity.hasMore && !reset) {
			ToastUtils.show(R.string.refresh_failed_warning_nomoredata);
		} else {
			// Any accepted result clears hasMore, so later loads work out the page from the list
			// size.
			activity.hasMore = false;
			activity.adapter.notifyDataSetInvalidated();
			activity.attentions = tmp;
			activity.adapter.notifyDataSetChanged();
		}
	}

};
