/*
 * Shows a device's remote events in a list with a header row. onCreate reads the "extra_uuid" and
 * "extra_bssid" extras, looks up the matching DeviceInfo and the VodService into static fields,
 * then builds the list. Events are not loaded in onCreate. Loading starts only from
 * onNetStateChanged, when the base class reports that the network is available, and it runs
 * DeviceEventLoadTask on TaskExecutor with this activity.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.TaskExecutor;

public class DevRemoteEventDetailShowActivity extends InternetNeedActivity{
	ListView eventList;
	DeviceEventListAdapter eventAdapter;
	/**
	 * Static, so this field and vodManager are shared by every instance of this activity, and each
	 * onCreate overwrites them.
	 */
	static DeviceInfo deviceInfo;	
    static VodService vodManager;
    TextView statusText;
    RelativeLayout emptyLayout;
    TextView emptyText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.dev_upgrading_title);
		setContentView(R.layout.activity_remote_event_show);
		
		String deviceUuid = getIntent().getStringExtra("extra_uuid");
		String bssid = getIntent().getStringExtra("extra_bssid");
		deviceInfo = SdkManager.getInstance().settingsManager.getDevice(deviceUuid, bssid);
		vodManager = SdkManager.getInstance().vodManager;
		
		initViews();
		setupNothing();
	}
	
	private void initViews() {
		emptyText = (TextView) findViewById(R.id.device_event_empty_hint);
		emptyLayout = (RelativeLayout) findViewById(R.id.device_event_empty_layout);
		statusText = (TextView) findViewById(R.id.upgrade_status_text);
		eventList = (ListView) findViewById(R.id.remote_event_list);
		eventAdapter = new DeviceEventListAdapter(this, this);
		View headView = View.inflate(this, R.layout.exception_option_item, null);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		eventList.addHeaderView(headView);
		eventList.setAdapter(eventAdapter);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Home still falls through to the superclass after finish, so the base class also sees the
		// event.
		return super.onOptionsItemSelected(item);
	}
	
	private void loadEvents() {
		TaskExecutor.execute(new DeviceEventLoadTask(this));
	}
	
	private void setupNothing() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNetStateChanged(boolean isAvaliable) {
	    // Events are reloaded on every report that the network is available. A report that it is
	    // unavailable does nothing, so the list keeps what it last showed.
	    if (isAvaliable) {
	       loadEvents();
	    }
	}
	
    @Override
    protected boolean requiresDevice() {
        return false;
    }

}
