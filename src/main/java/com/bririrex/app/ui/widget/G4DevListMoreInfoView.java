/*
 * A device panel that shows name, status icons and one of five state layouts, chosen by
 * device.connectState. Taps on the icons, header, status text or name each go through
 * LoginRedirect.checkLogin with a listener object matched to the tapped view. The helper methods
 * hand task objects to TaskExecutor or post runnables to the application's main handler. onEvent
 * posts a RefreshRunnable when event 17825812 carries a device equal to this panel's device.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * 更多信息页
 */
public class G4DevListMoreInfoView extends LinearLayout implements View.OnClickListener, EventListener {

	private View rootView;
	DeviceInfo device;
	Activity activity;
	LoadingDialog optionDialog;
	private RelativeLayout headerLayout;
	private TextView nameText;
	private TextView statusText;
	private ImageView sdCardIcon;
	private ImageView wifiIcon;
	private ImageView batteryIcon;
	private ImageView gpsIcon;
	private ImageView cameraIcon;
	private RelativeLayout connectedLayout;
	private RelativeLayout connectingLayout;
	private RelativeLayout errorLayout;
	private RelativeLayout unknownLayout;
	private RelativeLayout standbyLayout;

	Context context;

	public G4DevListMoreInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public G4DevListMoreInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public G4DevListMoreInfoView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * All three constructors end here; the casts rely on the inflated layout using these view
	 * types for these ids.
	 */
	private void initView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.g4dev_list_more_info, this);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
		nameText = (TextView) rootView.findViewById(R.id.name_txt);
		statusText = (TextView) rootView.findViewById(R.id.dev_status);
		sdCardIcon = (ImageView) rootView.findViewById(R.id.sdcard_status_ic);
		wifiIcon = (ImageView) rootView.findViewById(R.id.wifi_status_ic);
		batteryIcon = (ImageView) rootView.findViewById(R.id.battery);
		gpsIcon = (ImageView) rootView.findViewById(R.id.status_gps);
		cameraIcon = (ImageView) rootView.findViewById(R.id.status_camera);
		connectedLayout = (RelativeLayout) rootView.findViewById(R.id.connected_layout);
		connectingLayout = (RelativeLayout) rootView.findViewById(R.id.connecting_layout);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
		unknownLayout = (RelativeLayout) rootView.findViewById(R.id.unknow_layout);
		standbyLayout = (RelativeLayout) rootView.findViewById(R.id.standby_layout);
		bindClickListeners();
	}

	/**
	 * Must run before any click, since activity is passed to checkLogin, and before any event
	 * arrives, since onEvent compares against device. It also applies the state layout at once.
	 */
	public void setDeviceAndActivity(DeviceInfo device, Activity activity) {
		this.device = device;
		this.activity = activity;
		updateLayoutByState();
	}

	/**
	 * 根据当前设备状态显示不同view
	 */
	public void updateLayoutByState() {
		// With no device the current visibility is left as it is.
		if (device == null) return;
		// States 1 to 4 show the connected, connecting, error and standby layouts; any other
		// value, 0 or negative included, shows the unknown layout. Each case hides the other four.
		switch (device.connectState) {
			case 1:
				unknownLayout.setVisibility(GONE);
				connectedLayout.setVisibility(VISIBLE);
				connectingLayout.setVisibility(GONE);
				errorLayout.setVisibility(GONE);
				standbyLayout.setVisibility(GONE);
				break;
			case 2:
				unknownLayout.setVisibility(GONE);
				connectedLayout.setVisibility(GONE);
				connectingLayout.setVisibility(VISIBLE);
				errorLayout.setVisibility(GONE);
				standbyLayout.setVisibility(GONE);
				break;
			case 3:
				unknownLayout.setVisibility(GONE);
				connectedLayout.setVisibility(GONE);
				connectingLayout.setVisibility(GONE);
				errorLayout.setVisibility(VISIBLE);
				standbyLayout.setVisibility(GONE);
				break;
			case 4:
				unknownLayout.setVisibility(GONE);
				connectedLayout.setVisibility(GONE);
				connectingLayout.setVisibility(GONE);
				errorLayout.setVisibility(GONE);
				standbyLayout.setVisibility(VISIBLE);
				break;
			default:
				unknownLayout.setVisibility(VISIBLE);
				connectedLayout.setVisibility(GONE);
				connectingLayout.setVisibility(GONE);
				errorLayout.setVisibility(GONE);
				standbyLayout.setVisibility(GONE);
				break;
		}
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// Every bound view is handled in onClick.
		sdCardIcon.setOnClickListener(this);
		wifiIcon.setOnClickListener(this);
		batteryIcon.setOnClickListener(this);
		gpsIcon.setOnClickListener(this);
		cameraIcon.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		nameText.setOnClickListener(this);
		statusText.setOnClickListener(this);
	}

	/**
	 * Each tap is routed through checkLogin; ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_layout:
			case R.id.sdcard_status_ic:
			case R.id.wifi_status_ic:
			case R.id.battery:
			case R.id.status_gps:
			case R.id.status_camera:
				// The header and all five icons share one listener type.
				LoginRedirect.checkLogin(this.activity, new EventDetailListener(this));
				break;
			case R.id.dev_status:
				LoginRedirect.checkLogin(this.activity, new ReconnectListener(this));
				break;
			case R.id.name_txt:
				LoginRedirect.checkLogin(this.activity, new RefreshListener(this));
				break;
		}

	}

	/**
	 * 刷新设备信息
	 */
	final void refreshDeviceInfo() {
		// The StandbyTask is handed to TaskExecutor rather than run in place.
		TaskExecutor.execute(new StandbyTask(this));
	}

	/**
	 * The StandbyModeRunnable carrying code runs on whatever thread the main handler serves.
	 */
	void postStatus(int code) {
		Logger.error("G4DevListMoreInfoView", "----swtichToSuc()-----");
		VApplication.getInstance().mainHandler.post(new StandbyModeRunnable(this, code));
	}

	/**
	 * 刷新view
	 */
	final void refreshView() {
		// Posts an ErrorRunnable to the application's main handler.
		VApplication.getInstance().mainHandler.post(new ErrorRunnable(this));
	}

	/**
	 * The ParkingModeTask is handed to TaskExecutor rather than run in place.
	 */
	final void requestDeviceInfo() {
		TaskExecutor.execute(new ParkingModeTask(this));
	}

	/**
	 * Only event 17825812 is handled, and its payload is cast to DeviceInfo; the result is always
	 * false.
	 */
	@Override
	public boolean onEvent(int event, Object t) {
		switch (event) {
			case 17825812:
				DeviceInfo deviceInfo = (DeviceInfo) t;
				// Other devices' events are ignored; device must already be set, or this call
				// throws.
				if (device.equals(deviceInfo)) {
					VApplication.getInstance().mainHandler.post(new RefreshRunnable(this));
				}
				break;
		}
		return false;
	}
}
