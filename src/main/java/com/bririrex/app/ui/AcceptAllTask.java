/*
 * Accepts every queued call request in the background, then toasts on failure and dismisses the
 * live dialog, which also empties the queue.
 */
package com.bririrex.app.ui;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.vod.model.CallRequestMsg;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

class AcceptAllTask extends AsyncTask
{

	final AgreeClickListener agreeListener;

	private ArrayList requestsSnapshot;

	AcceptAllTask(AgreeClickListener agreeListener)
	{
		super();
		this.agreeListener = agreeListener;
	}

	@Override
	protected void onPreExecute()
	{
		// The list is copied before doInBackground, so the loop ignores later additions and the
		// clear that runs on dismiss.
		requestsSnapshot = new ArrayList(agreeListener.owner.pendingRequests);
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return acceptAllRequests(aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		onAcceptDone((Integer) obj);
	}

	protected Integer acceptAllRequests(Object aobj[])
	{
		// Stays 2 unless some response returns 0, so one success among failures gives 0, while an
		// empty list gives 2 and shows the failure toast.
		int result = 2;
		Iterator iterator = requestsSnapshot.iterator();
		while (iterator.hasNext())
		{
			CallRequestMsg req = (CallRequestMsg) iterator.next();
			result = SdkManager.getInstance().vodManager.respondCallRequest(req, true) == 0 ? 0 : result;
		}

		return Integer.valueOf(result);
	}

	protected void onAcceptDone(Integer result)
	{
		if (result.intValue() != 0)
			ToastUtils.show(R.string.device_operation_failed);
		agreeListener.owner.liveDialog.dismiss();
	}
}
