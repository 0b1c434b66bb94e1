/*
 * Fetches one user's attention record in the background through the SDK user manager. On the UI
 * thread it stores the record in the detail activity's attention field and has the activity redraw
 * with it.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * 关注任务
 */
class AttentionTask extends WeakAsyncTask<OnroadDetailActivity2New>{
	private User user;

	public AttentionTask(OnroadDetailActivity2New ref, User u) {
		super(ref);
		user = u;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryAttention(params);
	}
	
	protected Attention queryAttention(Object... params) {
		Attention attention = SdkManager.getInstance().userManager.getAttention(user);
		return attention;
	}

	@Override
	protected void onResult(Object result) {
		OnroadDetailActivity2New activity = getTarget();
		// Returns without touching the activity when the target is null or the lookup gave no
		// record.
		if(activity == null || result ==null){
			return;
		}
		activity.attention = (Attention) result;
		activity.updateAttention((Attention) result);
	}
}
