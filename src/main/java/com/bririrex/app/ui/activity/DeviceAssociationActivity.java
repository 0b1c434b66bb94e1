package com.bririrex.app.ui.activity;

import android.os.Bundle;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 监听设备状态变化的基类
 */
public abstract class DeviceAssociationActivity extends AbsActionbarActivity implements DeviceConnectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the manager stops calling back once the
        // activity is gone.
        SdkManager.getInstance().settingsManager.addConnectionListener(this);
    }

    @Override
    public void onDeviceConnected(DeviceInfo device) {
        // Only changes for the device returned by getDevice are handled, matched by uuid
        // ignoring case. The result is posted to the UI thread so it can touch views whichever
        // thread delivers the callback.
        if (device != null && getDevice() != null && device.uuid.equalsIgnoreCase(getDevice().uuid)){
            runOnUiThread(new AssociationResultRunnable(this, device));

        }
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().settingsManager.removeConnectionListener(this);
    }
    
    /**
     * 获取设备，若返回为null则不处理设备状态变化
     */
    public abstract DeviceInfo getDevice();
}
