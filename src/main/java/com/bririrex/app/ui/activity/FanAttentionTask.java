/*
 * Runs the follow request for one fan row off the main thread, then refreshes the fans list.
 * doInBackground calls doAttention with the holder's attention, and onPostExecute reports a
 * failure and redraws.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class FanAttentionTask extends AsyncTask
{
	final UserFansActivity activity;
	final FanViewHolder holder;
	
	FanAttentionTask(UserFansActivity fanshomepageactivity, FanViewHolder fanitemholder)
	{
		super();
		activity = fanshomepageactivity;
		holder = fanitemholder;
	}
	
	protected Integer requestAttention(Object... aobj)
	{
		// The second argument, true, is the one that sets this task apart from FanUpdateTask. The
		// third passes on whether the list is the viewer's own.
		Integer integer = SdkManager.getInstance().userManager.doAttention(holder.attention, true, activity.isSelf);
		return integer;
	}
	
	protected void onAttentionResult(Integer integer)
	{
		// Any non-zero code counts as failure. The list is redrawn in both cases, so a row shows
		// whatever state the attention holds afterwards.
		if (integer.intValue() != 0)
		{
			ToastUtils.showLong(R.string.request_failed);
		}
		activity.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected Object doInBackground(Object[] aobj)
	{
		Integer integer = requestAttention(aobj);
		return integer;
	}
	
	@Override
	protected void onPostExecute(Object obj)
	{
		Integer integer = (Integer) obj;
		onAttentionResult(integer);
	}
}
