/*
 * Lets the user point a device at a Wi-Fi router by choosing a scanned hotspot and typing its
 * password. onCreate builds the hotspot list from the device's scanned entries, drops any whose
 * BSSID belongs to an already known device, then builds the views and listeners and starts a list
 * reload. Picking a row copies its SSID into the input field. The save button hands an entry
 * holding only the SSID and password to RouterSaveTask. Event 262914 is forwarded to the handler
 * as message 1, and updateConfigState closes the loading dialog and reports success or failure.
 */
package com.bririrex.app.ui.activity;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器配置界面
 */
public class RouterCfgActivity extends AbsActionbarActivity implements EventListener {
	private InputMethodManager inputMethodManager;

	private TextView connectButton;
	private EditText passwordEdit;
	private EditText ssidEdit;
	private ListView routerList;

	/**
	 * 设备
	 */
	DeviceInfo device6;

	LayoutInflater inflater;

	RouterWifiAdapter adapter;

	/**
	 * 路由热点
	 */
	List<CloudFile> wifiList;

	/**
	 * Holds the SSID last copied into the field, so the password error is cleared only when the
	 * user switches to a different network.
	 */
	String lastSsid = "";
	/**
	 * Index into wifiList of the current row. showRouters reselects it whenever the list is shown.
	 */
	int selectedIndex = 0;

	/**
	 * updateConfigState calls isShowing on it, so it must be assigned before a save result is
	 * delivered.
	 */
	CancelableLoadingDialog loadingDialog = null;

	/**
	 * Receives message 1 carrying the payload of event 262914.
	 */
	public WeakHandler<RouterCfgActivity> handler = new RouterHandler(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.module_cfg_wifi_mark);
		device6 = SdkManager.getInstance().settingsManager.getDevice(getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The layout must be set before initViews looks up views.
		this.setContentView(R.layout.activity_router);
		// 取得LayoutInflater对象
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 查找设备热点分析并从中筛除已经配对的设备完成过滤
		wifiList = filterRouters(device.wifiHelper.getCloudFiles(), SdkManager.getInstance().settingsManager.getDevices());
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initViews();
		// Listener binding needs the views found by initViews, so it must come after it.
		bindListeners();
		// Events with this id are forwarded by onEvent to the handler as message 1.
		// onDestroy removes the listener.
		SdkManager.getInstance().settingsManager.register(262914, this);
		// Reloads the router list in the background, the same action as the refresh menu item.
		loadRouters();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.refresh, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items return true, and only unhandled items reach super.
		boolean ret = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_refresh: {
			loadRouters();
		}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private void initViews() {
		connectButton = (TextView) this.findViewById(R.id.connectBtn);
		passwordEdit = (EditText) this.findViewById(R.id.password);
		ssidEdit = (EditText) this.findViewById(R.id.ssid);

		routerList = (ListView) this.findViewById(R.id.routerList);
		adapter = new RouterWifiAdapter(this);
		routerList.setAdapter(adapter);

		// Stops the keyboard from taking over the screen with its full-screen extract editor, for
		// example in landscape.
		passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// wifiList is already set in onCreate before this runs, so showRouters can read its size.
		showRouters();
	}

	/**
	 * 预筛选，去掉已有设备的热点
	 */
	public List<CloudFile> filterRouters(List<CloudFile> scanRouter, List<DeviceInfo> devices) {
		// Keeps each scanned hotspot whose bssid matches no known device. With scans A and B and a
		// known device B, only A is kept, and with no devices every scan is kept.
		List<CloudFile> result = new ArrayList<CloudFile>();
		for (CloudFile info : scanRouter) {
			boolean isFind = true;
			for (DeviceInfo device : devices) {
				// Once a match sets isFind to false it stays false for the remaining devices.
				isFind = info.bssid.equals(device.bssid) ? false : isFind;
			}
			if (isFind) {
				result.add(info);
			}
		}
		return result;
	}

	final void showRouters() {
		// An empty list hides the ListView instead of selecting a row.
		if (wifiList.size() > 0) {
			routerList.setVisibility(View.VISIBLE);
			routerList.setSelection(0);
			selectRouter(selectedIndex);
		} else {
			routerList.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		routerList.setOnItemClickListener(new RouterItemClickListener(this));
		connectButton.setOnClickListener(new RouterSaveClickListener(this));
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
	}

	/**
	 * 保存输入的路由器配置
	 */
	protected void saveRouter(int which) {
		// The new entry carries only the SSID and password typed by the user.
		CloudFile point = new CloudFile();
		point.ssid = ssidEdit.getText().toString();
		point.password = passwordEdit.getText().toString();
		TaskExecutor.execute(new RouterSaveTask(this, point));
	}

	/**
	 * 保存结果
	 */
	final void updateConfigState(int result) {
		// A result that arrives after the dialog was dismissed is ignored.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// A result of 0 means success: a toast is shown and the page closes. Any other value
			// shows the failure toast and keeps the page open.
			if (result == 0) {
				ToastUtils.show(R.string.remoute_cfg_suc);
				finish();
			} else {
				ToastUtils.show(R.string.remoute_cfg_faild);
			}
		}
	}

	/**
	 * 重新加载页面
	 */
	private void loadRouters() {
		TaskExecutor.execute(new RouterWifiListTask(this));
	}

	/**
	 * 选择路由器
	 */
	final void selectRouter(int position) {
		// position must be a valid index into wifiList.
		CloudFile point = wifiList.get(position);
		// 当ssid切换时取消密码错误提示
		if (!lastSsid.equals(point.ssid)) {
			passwordEdit.setError(null);
		}
		ssidEdit.setText(point.ssid);
		lastSsid = point.ssid;
		selectedIndex = position;
		// Redraws the rows so the adapter can show the new selection.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// Clears any password error before hiding the keyboard.
		passwordEdit.setError(null);
		inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkManager.getInstance().settingsManager.unregister(this);
		handler.removeAllMessages();
	}

	@Override
	protected boolean requiresDevice() {
		// This page requires a device.
		return true;
	}

	@Override
	public boolean onEvent(int what, Object arg1) {
		switch (what) {
		case 262914:
			// The event payload travels as the message object of message 1.
			Message msg = this.handler.obtainMessage(1, arg1);
			handler.sendMessage(msg);
			break;
		}
		// Returns false for every event id.
		return false;
	}

}
