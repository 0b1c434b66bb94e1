/*
 * Fetches a user's shared items in pages of 10 on a worker thread and merges them into the
 * fragment's list. The constructor captures the fragment's state for the worker; onResult, guarded
 * by the weak target, swaps in the merged list and refreshes the adapter. When the fragment's
 * noMoreData flag is set, the total count and page 1 are fetched; otherwise the next page after
 * the loaded items.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadShareListTask extends WeakAsyncTask<ShareFragment> {
	User user;
	boolean refreshing;
	boolean includePrivate;
	List<Resfrag> items;
	int totalCount;
	PaiyouqManager resfragService;

	@Override
	protected Object doInBackground(Object... params) {
		return loadShareList(params);
	}

	public LoadShareListTask(ShareFragment shareFragment) {
		super(shareFragment);
		user = shareFragment.currentUser;
		// The fragment's noMoreData flag selects a full reload from page 1 in this task.
		refreshing = shareFragment.noMoreData;
		includePrivate = shareFragment.isLogon;
		items = shareFragment.shareList;
		totalCount = shareFragment.shareCount;
		resfragService = shareFragment.shareManager;
	}

	protected List<Resfrag> loadShareList(Object... params) {
		List<Resfrag> rlist = null;
		if (user != null) {
			List<Resfrag> temp = null;
			try {
				if (refreshing) {
					totalCount = resfragService.resfragApi.getResfragCount(user.id);
					temp = resfragService.resfragApi.queryUserList(-1, 1, 10,
							user.id);
				} else {
					// 只获取更多的；
					int maxIndex = items.size() / 10;
					temp = resfragService.resfragApi.queryUserList(-1, maxIndex + 1,
							10, user.id);
					// Keeps stepping past full pages whose items are all already shown or filtered
					// out; a short or null page ends the loop.
					while (temp != null && temp.size() == 10 && !hasNewItem(temp)) {
						maxIndex++;
						temp = resfragService.resfragApi.queryUserList(-1, maxIndex + 1,
								10, user.id);
					}
				}
			} catch (SdkException e) {
				// The exception is only logged; if it hits before any page arrives, the result is
				// null and onResult shows the load-failure toast.
				Logger.logException("ShareFragment", e);
			}

			if (temp != null) {
				rlist = new ArrayList<Resfrag>();
				rlist.addAll(items);
				for (Resfrag r : temp) {
					// 过滤掉已经加入到列表中的资源；includePrivate 为 false 时过滤掉事件视频
					if (rlist.contains(r) || (r.trafficEvt != null && !includePrivate)) {
						continue;
					}

					rlist.add(r);
				}

				// Sorting uses Resfrag's natural order, so items from different pages end up in
				// one order.
				Collections.sort(rlist);
			}
		}
		return rlist;
	}

	/**
	 * Applies the same filter as the merge loop and returns true as soon as one item would be
	 * added.
	 */
	private boolean hasNewItem(List<Resfrag> page) {
		for (Resfrag r : page) {
			if (!items.contains(r) && !(r.trafficEvt != null && !includePrivate)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResult(Object result) {
		ShareFragment actualTarget = getTarget();
		if (actualTarget == null) {
			return;
		}

		// Results are dropped if the fragment is gone or its activity is finishing.
		if (actualTarget.activity.isFinishing()) {
			return;
		}

		List<Resfrag> resList = (List<Resfrag>) result;
		actualTarget.refreshGridView.onRefreshComplete();
		// A null list means nothing was fetched (no user, or an SdkException before any page); the
		// grid's refresh indicator has already been stopped.
		if (resList == null) {
			ToastUtils.show(R.string.resfrag_load_fail);
			return;
		}

		// Reads the fragment's current flag, not the value captured in the constructor, and it is
		// cleared below; the cast requires a PersonalHomePageActivity.
		if (actualTarget.noMoreData) {
			actualTarget.shareCount = totalCount;
			((PersonalHomePageActivity) actualTarget.activity).setShareCount(totalCount);
		}

		actualTarget.noMoreData = false;
		actualTarget.adapter.notifyDataSetInvalidated();
		actualTarget.shareList = resList;
		actualTarget.adapter.notifyDataSetChanged();
	}
}
