package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 需要访问互联网的页面：每次回到前台检查网络，结果交给onNetStateChanged
 */
public abstract class InternetNeedActivity extends AbsActionbarActivity {
    private InternetNeedListener netListener = new InternetNeedListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // An available network is reported at once; otherwise the phone's WiFi is brought back and
        // the listener reports the outcome.
        if (DeviceConnector.isDeviceConnected()) {
            updateNetworkState(this, true);
        } else {
            DeviceConnector.setConnectCallback(netListener);
        }
    }

    /**
     * 网络状态变化，默认在无网络时提示
     */
    protected void onNetStateChanged(boolean available) {
        if (!available) {
            ToastUtils.show(R.string.network_not_available);
        }
    }

    /**
     * 默认不需要连接设备
     */
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    static void updateNetworkState(InternetNeedActivity activity, boolean available) {
        activity.onNetStateChanged(available);
    }
}
