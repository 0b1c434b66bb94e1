/*
 * Sends a follow request for one followed-user row in the background and then updates that row
 * through the adapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class FollowRefreshTask extends AsyncTask {
	final UserFollowActivity activity;
	final FollowViewHolder holder;

	FollowRefreshTask(UserFollowActivity attentionhomepageactivity,
			FollowViewHolder attentionitemholder) {
		super();
		activity = attentionhomepageactivity;
		holder = attentionitemholder;
	}

	protected Integer requestRefresh(Object... aobj) {
		Integer integer = SdkManager.getInstance().userManager
				.doAttention(holder.attention, true, false);
		return integer;
	}

	protected void onRefreshDone(Integer integer) {
		// Failure only shows a toast; the row state is updated on both outcomes.
		if (integer.intValue() != 0) {
			ToastUtils.showLong(R.string.request_failed);
		}
		activity.adapter.updateFollowState(holder);
	}

	@Override
	protected Object doInBackground(Object[] aobj) {
		Integer integer = requestRefresh(aobj);
		return integer;
	}

	@Override
	protected void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		onRefreshDone(integer);
	}
}
