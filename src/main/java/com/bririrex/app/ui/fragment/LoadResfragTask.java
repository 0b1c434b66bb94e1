/*
 * Fetches one page of the user's saved records from the server and merges it into cachedResfrags.
 * A new page is added only when it holds at least one record, and the list is redrawn only when
 * the merge added something.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

/**
 * 加载回放记录任务
 * 
 */
class LoadResfragTask extends AsyncTask {
	final RefreshListener holder;

	LoadResfragTask(RefreshListener holder) {
		super();
		this.holder = holder;
	}
	
	@Override
    protected void onPreExecute() {
    }

	@Override
	protected Object doInBackground(Object... params) {
		return loadPage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyPage((List<Resfrag>) result);
	}

	/**
	 * A refresh always asks for page 1. Otherwise the page is one past the cached count in tens:
	 * with 25 cached records, num = 1 + 25 / 10 = 3.
	 */
	protected List<Resfrag> loadPage(Object... params) {
		User user = holder.fragment.userManager.getCurrentUser();

		// 再次刷新时，页号从头开始查
		int num = 1;
		if (!holder.refreshing) {
			num += holder.fragment.cachedResfrags.size() / 10;
		}

		return holder.fragment.resfragStore.enshrineApi.queryList(num, 10, user.id);
	}

	/**
	 * UI work is skipped if the activity is gone, not resumed or finishing.
	 */
	protected void applyPage(List<Resfrag> result) {
        if (holder.fragment.activity3 == null 
                || !((AbsActionbarActivity)holder.fragment.activity3).isResumed()
                || holder.fragment.activity3.isFinishing()) {
            return;
        }
	    
		// The refresh indicator is stopped before any early return, so it never stays spinning.
		holder.fragment.refreshView.onRefreshComplete();

		if (result == null) {
			ToastUtils.show(R.string.pyq_query_myetshrine_fail);
			Logger.warn("CollectOnroadFragment", "queryEnshireFragByUser result==null");

			return;
		}

		// 没有数据
		if (result.size() == 0) {
			return;
		}

		// 第一次加载到数据时才清空缓存记录
		if (!holder.fragment.isLoading) {
			holder.fragment.cachedResfrags.clear();
			holder.fragment.isLoading = true;
		}

		int count = holder.fragment.cachedResfrags.size();
		// Duplicates are skipped using the record's equals. For example, a cache of 12 plus a page
		// of 10 with 3 already present grows to 19 and triggers a refresh.
		for (Resfrag res : result) {
			if (!holder.fragment.cachedResfrags.contains(res)) {
				holder.fragment.cachedResfrags.add(res);
			}
		}

		if (count != holder.fragment.cachedResfrags.size()) {
			holder.fragment.listAdapter.refreshData(false);
		}
	}
}
