/*
 * Shows drive telemetry for a player: duration, average and peak speed from a TrackSegment, plus
 * current speed, a speed dial, a compass and a sensor position from a LocationSnapshot. Data
 * arrives through setData, setSportData, or event 721156 from loginManager while the player is
 * live and the fragment is visible. Each update method checks for the main thread and re-posts
 * itself through the WeakHandler when called off it. updateViews draws everything and does nothing
 * until onCreateView has found the views. playerController decides between live mode, which uses
 * wall-clock time, and replay, which uses the snapshot's time.
 */
package com.bririrex.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.gps.location.SensorData;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.player.MediaController;
import com.bririrex.app.ui.widget.dial.CompassDialView;
import com.bririrex.app.ui.widget.dial.DriveSpeedDialView;
import com.bririrex.app.ui.widget.dial.SensorDialView;

public class PlayerSportDetailVerticalfragment extends AbsFragment implements EventListener {

	DetailCloseListener listener;
	public WeakHandler<PlayerSportDetailVerticalfragment> handler;
	private View rootView;
	private TextView speedView;
	private SensorDialView sensorDial;
	private TextView avgSpeedView;
	private CompassDialView compassDial;
	private TextView maxSpeedView;
	private DriveSpeedDialView speedDial;
	private TextView durationView;
	/**
	 * Record start time of the current device; it stays 0 when no device is set, which turns off
	 * the live elapsed-time branch in updateTime.
	 */
	private long startTime;
	private TrackSegment sportRecord;
	private MediaController playerController;
	private LocationSnapshot sportData;
	private ImageView toggleView;

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must
	 * exist.
	 */
	public PlayerSportDetailVerticalfragment() {

	}

	@SuppressLint("ValidFragment")
    public PlayerSportDetailVerticalfragment(TrackSegment record, MediaController controller) {
	    this.sportRecord = record;
	    this.playerController = controller;
    }
	
	public void setListener(DetailCloseListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    // Created before updateViews, which may post to it.
	    handler = new PlayerHandler(this, this);
		rootView = inflater.inflate(R.layout.fragment_player_sport_detail, null);
		initViews();
		DeviceInfo deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
		if (deviceInfo != null) {
			this.startTime = deviceInfo.recordState.recordStartTime;
		}
		updateViews();
		initListeners();
		// Events arrive in onEvent; onDestroy unregisters.
		SdkManager.getInstance().loginManager.register(721156, this);
		return rootView;
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	private void initViews() {
		durationView = (TextView)rootView.findViewById(R.id.vehicle_duration);
		// One local is reused for three labels, each set to a metric or imperial string by
		// DeviceUtils.getUnitString.
		TextView labelView = (TextView)rootView.findViewById(R.id.vehicle_label);
		labelView.setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_avg_speed_label, R.string.message_center_resfrag_avg_speed_label_imperial));
		sensorDial = (SensorDialView)rootView.findViewById(R.id.sensor_dial);
		speedView = (TextView)rootView.findViewById(R.id.vehicle_linespeeds);
		TextView unitView = (TextView)rootView.findViewById(R.id.vehicle_unit);
		unitView.setText(DeviceUtils.getUnitString(R.string.unit_speed_km_h, R.string.unit_speed_mph_e));
		speedDial = (DriveSpeedDialView)rootView.findViewById(R.id.vehicle_speed_dial);

		avgSpeedView = (TextView)rootView.findViewById(R.id.vehicle_avg_linespeeds);
		labelView = (TextView)rootView.findViewById(R.id.vehicle_avg_label);
		labelView.setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_avg_speed_label, R.string.message_center_resfrag_avg_speed_label_imperial));
		compassDial = (CompassDialView)rootView.findViewById(R.id.compass_dial);

		maxSpeedView = (TextView)rootView.findViewById(R.id.vehicle_max_linespeeds);
		labelView = (TextView)rootView.findViewById(R.id.vehicle_max_label);
		labelView.setText(DeviceUtils.getUnitString(R.string.message_center_resfrag_peak_speed_label, R.string.message_center_resfrag_peak_speed_label_imperial));
		toggleView = (ImageView)rootView.findViewById(R.id.toggle_btn);
	}

	/**
	 * durationView is null until initViews has run, so earlier calls are ignored. Off the main
	 * thread a runnable is posted and the method returns. The sensor dial position is only drawn
	 * in replay. Time comes from the clock when live, or from the snapshot when replaying.
	 */
	final void updateViews() {
		if (durationView != null) {
			if (!TaskExecutor.isMainThread()) {
				handler.post(new CheckAppStateRunnable(this));
				return;
			} else {
				updateSummary();
				updateSensorData(sportData);
				if (sportData != null && playerController != null && !playerController.isLive()) {
					updatePosition(sportData.sensor);
				}
				if (playerController != null) {
					if (playerController.isLive()) {
						updateTime(System.currentTimeMillis());
					} else if (sportData != null) {
						updateTime(sportData.time);
					}
				}
			}
		}
	}

	/**
	 * Each raw value is divided by 1000 before formatting; for example, a duration of 90000
	 * becomes 90.0.
	 */
	private void updateSummary() {
		if (sportRecord == null || speedView == null)
			return;
		durationView.setText(StringUtils.formatOneDecimal(DeviceUtils.formatDuration(sportRecord.duration / 1000d)));
		avgSpeedView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(sportRecord.avgSpeed/ 1000d)));
		maxSpeedView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(sportRecord.maxSpeed / 1000d)));

	}
	
	final void updateSensorData(LocationSnapshot snapshot) {
		// The speed text and the speed dial are both gated on the value.
		if (snapshot == null || speedView == null)
			return;
		if (!TaskExecutor.isMainThread()) {
			handler.post(new UpdateSensorDataRunnable(this, snapshot));
			return;
		} else {
			// Speeds equal to LocationSnapshot.UNKNOWN leave the previous text and dial value in
			// place.
			if (snapshot.rawSpeed != LocationSnapshot.UNKNOWN) {
				speedView.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(snapshot.getSpeed())));
			}
			if (snapshot.rawSpeed != LocationSnapshot.UNKNOWN) {
	            speedDial.setSpeed(snapshot.getSpeed());
	        }
			// The bearing is applied only to valid snapshots, so the compass holds its last
			// heading otherwise.
			if (snapshot.isValid) {
				compassDial.setRotate(snapshot.bearing);
			}
		}
	}

	public void updateTime(long currTimestamp) {
		if (speedDial == null)
			return;
		if (!TaskExecutor.isMainThread()) {
			handler.post(new UpdateTimeRunnable(this, currTimestamp));
		} else {
			// A current record counts from its own startTime to now, and a finished record shows
			// its full duration; in both cases currTimestamp is ignored. Without a record, live or
			// controller-less playback shows currTimestamp - startTime; for example, 61000 - 1000
			// = 60000.
			if (sportRecord != null) {
				if (sportRecord.isCurrent()) {
					speedDial.setCurrentTime(System.currentTimeMillis() - sportRecord.startTime);
				} else {
					speedDial.setCurrentTime(sportRecord.duration);
				}
			} else if ((playerController == null || playerController.isLive()) && startTime != 0) {
				speedDial.setCurrentTime(currTimestamp - startTime);
			}
		}
	}

	final void updatePosition(SensorData position) {
		// Invalid positions are dropped before any thread hop.
		if (position == null || !position.valid || sensorDial == null) {
			return;
		}
		if (!TaskExecutor.isMainThread()) {
			handler.post(new UpdatePositionRunnable(this, position));
			return;
		}
		sensorDial.setCurrentPosition(position.x, position.y, position.z);
	}

	/**
	 * Stores the snapshot, then redraws; unlike setPlayerController, which only stores.
	 */
	public void setSportData(LocationSnapshot data) {
		this.sportData = data;
		updateViews();
	}

	private void initListeners() {
		toggleView.setOnClickListener(new ToggleClickListener(this));
	}
	
	public void setData(TrackSegment sportRecord, MediaController mediaController) {
		this.sportRecord = sportRecord;
		this.playerController = mediaController;
		updateViews();
	}
	
	public void setPlayerController(MediaController playerController) {
		this.playerController = playerController;
	}

	@Override
	public boolean onEvent(int what, Object arg) {
		switch (what) {
		case 721156:
			// Posts even when already on the main thread; the event is ignored in replay or while
			// hidden.
			if (playerController != null && playerController.isLive() && isVisible()) {
				handler.post(new SensorDataRunnable(this, arg));
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending update runnables so none touch views after destruction.
		handler.removeAllMessages();
		SdkManager.getInstance().loginManager.unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean needsLiveData() {
		return false;
	}

	@Override
	public String getTitle() {
		return null;
	}
}
