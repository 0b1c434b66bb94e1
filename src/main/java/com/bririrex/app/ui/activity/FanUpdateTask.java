/*
 * Sends the reverse attention request for a fan row after its dialog is confirmed, reaching the
 * activity and holder through the listener that created it, then redraws the fans list.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class FanUpdateTask extends AsyncTask
{
	
	final FanConfirmClickListener clickListener;
	
	FanUpdateTask(FanConfirmClickListener l)
	{
		super();
		clickListener = l;
	}
	
	protected Integer requestUpdate(Object... aobj)
	{
		// Passes false where FanAttentionTask passes true, with the same isSelf flag taken from
		// the activity.
		Integer integer = SdkManager.getInstance().userManager.doAttention(clickListener.holder.attention, false, clickListener.activity.isSelf);
		return integer;
	}
	
	protected void onUpdateDone(Integer integer)
	{
		// A non-zero result shows the failure toast, but the list is redrawn either way.
		if (integer.intValue() != 0)
		{
			ToastUtils.showLong(R.string.request_failed);
		}
		clickListener.activity.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected Object doInBackground(Object[] aobj)
	{
		Integer integer = requestUpdate(aobj);
		return integer;
	}
	
	@Override
	protected void onPostExecute(Object obj)
	{
		Integer integer = (Integer) obj;
		onUpdateDone(integer);
	}
}
