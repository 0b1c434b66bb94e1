/*
 * Opens the AddDeviceIntroActivityRE screen when clicked, building the intent from the fragment's
 * mainActivity and starting it through the fragment itself.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.ui.third.roadeyes.activity.AddDeviceIntroActivityRE;

class AddDeviceIntroClickListener implements View.OnClickListener {
	final CamerasFragment4Car fragment;

	AddDeviceIntroClickListener(CamerasFragment4Car fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent wizard = new Intent(fragment.mainActivity, AddDeviceIntroActivityRE.class);
		fragment.startActivity(wizard);
	}
}
