package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.sdk.utils.VRunnable;

class StartVerifyPhoneTask extends VRunnable {
	final AbsActionbarActivity activity;
	StartVerifyPhoneTask(AbsActionbarActivity activity, String name) {
		super(name);
		this.activity = activity;
	}
	
	@Override
	public void work() {
		String areaCode = "";
		// The static isForeground flag stops the verify screen from opening twice. It is set before
		// startActivity and is not cleared here.
		if (!VerfyPhoneActivity.isForeground) {
			VerfyPhoneActivity.isForeground = true;
			Intent intent = new Intent(activity, VerfyPhoneActivity.class);
			intent.putExtra("extra_number", "");
			intent.putExtra("extra_area_code", areaCode);
			intent.putExtra("extra_bind_phone_type", 2);
			// SINGLE_TOP reuses an instance already on top instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		} 
	}
}
