/*
 * Confirm handler for the roaming warning: it dismisses confirmDialog, then opens the system data
 * roaming settings screen if a current activity exists.
 */
package com.bririrex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bririrex.app.VApplication;

class RoamingSettingsListener implements View.OnClickListener
{

	RoamingSettingsListener(CallRequestManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.confirmDialog.dismiss();
		Activity currentActivity = VApplication.getInstance().currentActivity;
		if (currentActivity != null)
			currentActivity.startActivity(new Intent("android.settings.DATA_ROAMING_SETTINGS"));
	}

	final CallRequestManager owner;
}
