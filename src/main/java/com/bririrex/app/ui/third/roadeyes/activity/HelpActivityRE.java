/*
 * Help screen that shows the app version and device firmware version with update hints, passes
 * both update buttons to an UpdateInstallHandler, and opens a user guide fetched through the
 * system DownloadManager. initData subscribes this activity to two event codes on the update
 * manager and registers a receiver for completed downloads; onDestroy undoes both. onResume
 * re-reads the version info each time the screen returns, and onEvent posts an UpdateRunnable to
 * the UI thread for either code. openUserGuide keeps the download id in Prefs across runs and uses
 * queryDownload's result to choose between opening the local file, enqueueing a new download or
 * reporting that one is in progress.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.handlerview.UpdateInstallHandler;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;

public class HelpActivityRE extends AbsActionbarActivity implements View.OnClickListener, EventListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.menu_title_help));
		setContentView(R.layout.roadeyes_help);
		findViewById(R.id.open_help_online).setOnClickListener(this);
		findViewById(R.id.contact_way_button).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.bluetooth_update_cloud).setOnClickListener(this);
		findViewById(R.id.suggest).setOnClickListener(this);
		tipView = findViewById(R.id.ble_tip_container);
		updateView = findViewById(R.id.update_cloud_tip_container);
		initData();
	}

	// 注册更新事件监听，准备下载目录和下载完成广播
	private void initData() {
		// The handler's onResume, onPause and onDestroy are driven from this activity's lifecycle,
		// and it receives the clicks of both update buttons.
		pageHelper = new UpdateInstallHandler(this,null);
		// deviceInfoHolder receives settingsManager, typed DeviceManager, and deviceManager
		// receives cloudManager, typed UpdateManager. The rest of the class uses them through
		// those types.
		deviceInfoHolder = SdkManager.getInstance().settingsManager;
		deviceManager = SdkManager.getInstance().cloudManager;
		// Both codes are handled the same way in onEvent. unregister(this) in onDestroy removes
		// the listener.
		deviceManager.register(459009, this);
		deviceManager.register(459011, this);
		// Creates the public Downloads directory if needed, because the guide download is written
		// there by setDestinationInExternalPublicDir.
		String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		new File(downloadPath).mkdir();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// This registration is paired with unregisterReceiver in onDestroy. The receiver itself is
		// built at field initialisation, before onCreate runs.
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = true;
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				isSelected = super.onOptionsItemSelected(item);
				break;
		}
		return isSelected;
	}

	// 刷新版本号和更新提示
	final void updateVersionInfo() {
		// Runs on every onResume and from the update events, so both hint containers follow the
		// latest isNeedUpdate and isAnyDevUpdateReady results. The firmware text is left unchanged
		// when there is no current device.
		TextView appver = (TextView) findViewById(R.id.ver);
		appver.setText(SdkManager.getInstance().tag);
		if (deviceManager.getOrCreateAppInfo().isNeedUpdate) {
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}

		DeviceInfo deviceInfo = deviceInfoHolder.getCurrentDevice();
		if (deviceInfo!= null) {
			TextView fwver = (TextView) findViewById(R.id.fw_ver);
			fwver.setText(deviceInfo.version);
		}

		if (deviceManager.isAnyDevUpdateReady()) {
			updateView.setVisibility(View.VISIBLE);
		} else {
			updateView.setVisibility(View.GONE);
		}
	}

	// 打开用户手册，必要时先下载
	private void openUserGuide() {
		// queryDownload fills the DownloadInfo only when the system holds a row for this id.
		// Otherwise it returns the object with its default fields.
		long downloadId = (Long) Prefs.get("roadeyes_user_guide_downlad_id_taglong", 0L);
		DownloadInfo downloadInfo = queryDownload(downloadId);
		// With no device connected, the guide opens only if an earlier download succeeded and its
		// file is still on disk. Otherwise any stored entry and its file are removed, and a toast
		// reports the disconnection.
		if(!DeviceConnector.isDeviceConnected()){
			//此时只有已下载成功的文件才能打开
			if(downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL &&
					new File(downloadInfo.localUri).exists()){
				openFile(downloadInfo.localUri);
			}else{
				if(downloadInfo.downloadId > 0){
					downloadManager.remove(downloadInfo.downloadId);
					FileUtils.deleteFile(downloadInfo.localUri);
				}
				Logger.debug(TAG, "network is bad and local file is inexists, remove old data：" + downloadInfo);
				ToastUtils.show(R.string.device_disconnect);
			}
		}else{
			// needDownload is static, so it is true once per process. The first open in a process
			// therefore discards any earlier download and enqueues a fresh one. Later opens go
			// through the status check instead.
			if(needDownload){
				needDownload = false;
				if(downloadInfo.downloadId > 0){
					downloadManager.remove(downloadInfo.downloadId);
					FileUtils.deleteFile(downloadInfo.localUri);
				}
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Constants.userGuideUrl));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.setAllowedOverRoaming(false);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileUtils.getFileName(Constants.userGuideUrl));

				// The new id is persisted so that a later visit, even after a restart, queries the
				// same download.
				downloadId = downloadManager.enqueue(request);
				Prefs.put("roadeyes_user_guide_downlad_id_taglong", downloadId);
				ToastUtils.show(R.string.download_start);
			}else{
				// Failed or paused downloads, and successful ones whose file has vanished, set
				// needDownload and call this method again. The repeated call either takes the
				// enqueue branch, which clears the flag, or the disconnected branch, so the
				// recursion ends after one level.
				switch(downloadInfo.status){
					case DownloadManager.STATUS_FAILED:
					case DownloadManager.STATUS_PAUSED:{
						//强制重新下载
						Logger.debug(TAG, "DownloadManager.STATUS_FAILED | STATUS_PAUSED re download: " + downloadInfo);
						needDownload = true;
						openUserGuide();
					}break;
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:{
						ToastUtils.show(R.string.download_start);
					}break;
					case DownloadManager.STATUS_SUCCESSFUL:{
						Logger.debug(TAG, "DownloadManager.STATUS_SUCCESSFUL " + downloadInfo);
						if(new File(downloadInfo.localUri).exists()){
							openFile(downloadInfo.localUri);
						}else{
							//本地文件不存在，重新下载
							needDownload = true;
							openUserGuide();
						}
					}break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageHelper.onResume();
		updateVersionInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pageHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		pageHelper.onDestroy();
		deviceManager.unregister(this);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.open_help_online:
				openUserGuide();
				break;
			case R.id.contact_way_button:
				Uri uri = Uri.parse(getString(R.string.roadeyes_company_url));
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				startActivity(intent);
				break;
			case R.id.update:
				pageHelper.onClick(v);
				break;
			case R.id.suggest:
				// ACTION_SENDTO with a mailto URI targets mail apps. The catch logs the exception
				// that startActivity throws when no app can handle the intent, instead of letting
				// it crash the screen.
				try {
					Intent data = new Intent(Intent.ACTION_SENDTO);
					data.setData(Uri.parse("mailto:" + getString(R.string.roadeyes_feedback_email_addresses)));
					data.putExtra(Intent.EXTRA_SUBJECT, "[SampleBrand android App] " + getString(R.string.about_suggest_title));
					startActivity(data);
				}catch (Exception e){
					Logger.error(TAG, e);
				}
				break;
			case R.id.bluetooth_update_cloud:
				pageHelper.onClick(v);
				break;
		}
	}

	@Override
	public boolean onEvent(int what, Object msg) {
		switch (what) {
			// 应用和设备的更新检查结果
			case 459009:
			case 459011: {
				// Both event codes lead to the same refresh. UpdateRunnable gets this activity and
				// is posted with runOnUiThread, so the view changes run on the main thread.
				runOnUiThread(new UpdateRunnable(this));
			}
			break;
		}
		return false;
	}

	public void openFile(String filePath) {
		try {
			TaskExecutor.openFile(this, filePath);
		}catch (Exception e){
			Logger.error(TAG, e);
		}
	}

	DownloadInfo queryDownload(long downloadId){
		DownloadInfo downloadInfo = new DownloadInfo();
		Cursor cursor;
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		cursor = downloadManager.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			downloadInfo.downloadId = downloadId;
			downloadInfo.localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			downloadInfo.uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
			downloadInfo.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			downloadInfo.title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			downloadInfo.totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			downloadInfo.bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			if(!TextUtils.isEmpty(downloadInfo.localUri)){
				downloadInfo.localUri = downloadInfo.localUri.replace("file://", "");
			}
		}
		// The cursor is closed whether or not a row matched, and only after every field has been
		// read.
		if (cursor != null) {
			cursor.close();
		}
		return downloadInfo;
	}


	private static final String TAG = "HelpActivityRE";

	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	private DeviceManager deviceInfoHolder;
	private UpdateManager deviceManager;
	private UpdateInstallHandler pageHelper;
	private View tipView;
	private View updateView;
	private DownloadManager downloadManager;

	private static boolean needDownload = true;
}
