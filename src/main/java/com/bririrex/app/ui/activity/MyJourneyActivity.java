/*
 * Shows the journey layout on a transparent window background and, when auto-download is enabled,
 * asks TrackManager to upload stored locations once on creation.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.view.MenuItem;

import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;

public class MyJourneyActivity extends AbsActionbarActivity {

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjourney);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The upload is triggered only from onCreate, so it does not repeat on resume.
		if(AutoDownChecker.isAutoDownEnabled()) {
			TrackManager.getDefault().uploadLocations();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
