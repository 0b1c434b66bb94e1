/*
 * Sends one comment to the server in the background through the SDK. The task then reports on the
 * UI thread. A result of 0 gives a success toast, empties the comment box and reloads the comments
 * of the activity's current fragment. Any other result gives an error toast.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * 评论提交任务
 */
class CommentPostTask extends WeakAsyncTask<OnroadDetailActivity2New>{
	private ResComment comment;
	
	public CommentPostTask(OnroadDetailActivity2New ref, ResComment cmt) {
		super(ref);
		comment = cmt;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return postComment(params);
	}

	protected Integer postComment(Object... params) {
		return SdkManager.getInstance().userManager.paiyouqManager.addComment(comment);
	}

	@Override
	protected void onResult(Object result) {
		OnroadDetailActivity2New activity = getTarget();
		// Only 0 counts as success; every other code falls to the error toast.
		if((Integer) result == 0) {
			ToastUtils.show(R.string.useraction_view_toastcommentok);
			activity.commentEdit.setText("");
			Logger.debug("OnroadDetailActivity2New", "insertResComment2Svr ok");
			activity.refreshComments(activity.resFrag.id,true);
		}else {
			ToastUtils.show(R.string.useraction_view_toastactionerror);
		}
	}
}
