/*
 * Queries the device's share status in doInBackground, then opens ShareStopDialog for the device
 * once the query returns. Started from CallRequestManager for devices whose shareStatus reports
 * not sharing.
 */
package com.bririrex.app.ui;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.dialog.ShareStopDialog;

class ShowRecordDialogTask extends AsyncTask
{
	final CallRequestManager owner;
	final DeviceInfo deviceInfo;

	ShowRecordDialogTask(CallRequestManager owner, DeviceInfo deviceInfo)
	{
		super();
		this.owner = owner;
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return checkSharingStatus(aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showResultDialog((Boolean) obj);
	}

	protected Boolean checkSharingStatus(Object aobj[])
	{
		// True only when fetchShareStatus returns 0.
		return Boolean.valueOf((SdkManager.getInstance().vodManager.fetchShareStatus(deviceInfo.shareStatus) == 0 ? true : false));
	}

	protected void showResultDialog(Boolean result)
	{
		// The dialog opens whichever value result holds.
		new ShareStopDialog(owner.context, deviceInfo).show();
	}
}
