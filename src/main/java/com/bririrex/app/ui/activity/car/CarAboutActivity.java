/*
 * Shows the device model, firmware version and app version on a blurred background with the action
 * bar hidden. The device comes from the extra_uuid and extra_bssid extras. If none is found, the
 * first known device is taken and a connection is started with a ConfirmDialogCallback. Missing
 * values display as "--".
 */
package com.bririrex.app.ui.activity.car;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.popup.BitmapUtil;

import java.util.List;

public class CarAboutActivity extends AbsActionbarActivity {
  private Bitmap background = null;

  private TextView modelText, versionText, appVersionText;

  private String deviceModel, firmwareVersion, appVersion;
  private DeviceInfo deviceInfo;
  private DeviceManager deviceManager;
  private View closeButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_car_about);

    initViews();
    initDevice();
    loadDeviceInfo();
    bindCloseListener();
  }

  private void bindCloseListener() {
    closeButton.setOnClickListener(new CloseButtonListener(this));
  }

  /**
   * 加载机器相关型号/版本号/APP版本等数据
   */
  private void loadDeviceInfo() {
    // The app version is read from SdkManager's tag field, independent of any device.
    appVersion = SdkManager.getInstance().tag;
    if (deviceInfo != null) {
      firmwareVersion = deviceInfo.version;
      deviceModel = deviceInfo.model;
    }
    updateTexts();
  }

  /**
   * 设备连接后重新读取型号和固件版本；连接的回调可能在后台线程，文字在主线程更新
   */
  final void handleConfirm() {
    if (deviceInfo != null) {
      firmwareVersion = deviceInfo.version;
      deviceModel = deviceInfo.model;
    }
    postOnMain(new AboutTextsRunnable(this));
  }

  final void updateTexts() {
    modelText.setText(deviceModel == null ? "--" : deviceModel);
    versionText.setText(firmwareVersion == null ? "--" : firmwareVersion);
    appVersionText.setText(appVersion == null ? "--" : appVersion);
  }

  /** 初始化View */
  private void initViews() {
    modelText = (TextView) findViewById(R.id.car_about_model);
    versionText = (TextView) findViewById(R.id.car_about_version);
    appVersionText = (TextView) findViewById(R.id.car_sys_version);

    closeButton = findViewById(R.id.car_about_close);

    getSupportActionBar().hide();
    // If blurring returns null, the layout keeps its own background.
    background = BitmapUtil.createBlurBitmap(getSafeContext(), R.drawable.car_popup_thumb_bg, 4, 8.0F);
    if (null != background) {
      View top = findViewById(R.id.ll_act_bg);
      top.setBackgroundDrawable(new BitmapDrawable(background));
    }
  }

  private void initDevice() {
    ConfirmDialogCallback callback = new ConfirmDialogCallback(this);
    if (getIntent() != null) {
      deviceManager = SdkManager.getInstance().settingsManager;
      deviceInfo = deviceManager.getDevice(getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));
    }
    // Fallback only: a device found through the intent is shown without starting a connection
    // here.
    if (deviceInfo == null && deviceManager.getDevices() != null) {
      List<DeviceInfo> devs = deviceManager.getDevices();
      if (!devs.isEmpty()) {
        deviceInfo = devs.get(0);
        if (deviceInfo != null) {
          // While this connection is pending the texts may show "--"; handleConfirm reads the
          // values again.
          DeviceConnector.connectDevice(this, deviceInfo, callback, true);
        }
      }
    }
  }

  @Override
  protected boolean requiresDevice() {
    // The screen can open with no device online.
    return false;
  }

}
