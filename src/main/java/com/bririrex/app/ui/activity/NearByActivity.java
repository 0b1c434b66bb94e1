/*
 * Hosts an OnRoadNearbyHandlerView as the whole content view and forwards lifecycle events to it.
 * On resume it activates the map, shows the view and hides its overlay.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.bririrex.app.ui.handlerview.OnRoadNearbyHandlerView;

public class NearByActivity extends AbsActionbarActivity {
	
	private OnRoadNearbyHandlerView nearbyView;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nearbyView = new OnRoadNearbyHandlerView(this, savedInstanceState);
		setContentView(nearbyView);

		initActionBar();
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.near_by));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity, but the result still comes from super for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		nearbyView.onResume();
		nearbyView.setMapActive(true);
		nearbyView.onShow();
		nearbyView.hideOverlay(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		nearbyView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// outState is passed to nearbyView.restoreState after the superclass has saved its state.
		nearbyView.restoreState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nearbyView.onDestroy();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low memory is handled by hiding the view, not by destroying it.
		nearbyView.onHide();
	}
}
