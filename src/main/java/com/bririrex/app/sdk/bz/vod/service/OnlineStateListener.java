/*
 * Reacts to the SDK's long-connection login state. When the user goes offline, retryCount is
 * incremented and loginCloud is retried with the stored credentials. On the third drop in a row,
 * retryCount resets and cloudOnline is set false with no retry. When the user comes online, the
 * counter is reset, the cloud is marked online, the user token is fetched, and the device list and
 * bind state are synced.
 */
package com.bririrex.app.sdk.bz.vod.service;

import com.lorsavex.sdk.api.ICloudOpenAPI.onlineLoginStatesChangeListener;
import com.bririrex.app.sdk.utils.Logger;

class OnlineStateListener implements onlineLoginStatesChangeListener {
    final VodService service;
    final String userName;
    final String password;

    OnlineStateListener(VodService _service, String _userName, String _password) {
        service = _service;
        userName = _userName;
        password = _password;
    }

    @Override
    public void onUserOffline() {
        /** 当 长连接 断开时执行 */
        try {
            Logger.verbose("VodService", "onUserOffline");
            service.retryCount++;
            service.startingCloud = false;
            Logger.verbose("VodService", "retryStartCloudNum = " + service.retryCount);
            // Drops 1 and 2 each trigger a re-login; drop 3 gives up and sets retryCount back to
            // 0.
            if (service.retryCount >= 3) {
                service.retryCount = 0;
                service.cloudOnline = false;
            } else {
                service.loginCloud(userName, password);
            }
        } catch (Exception e) {
            service.cloudOnline = false;
            Logger.error("VodService", "onUserOffline re-login failed: " + e);
        }
    }

    @Override
    public void onUserOnline(String... args) {
        /** 当 长连接 成功启动时执行 */
        try {

            service.retryCount = 0;
            service.startingCloud = false;
            service.cloudOnline = true;
            service.userToken = service.getUserToken();
            Logger.verbose("VodService", "onUserOnline");
            service.syncDeviceList();
            service.syncBindState();
        } catch (Exception e) {
            // If the token fetch or either sync throws, the cloud is marked offline even though
            // the connection came up.
            service.cloudOnline = false;
            Logger.error("VodService", "onUserOnline token/sync failed: " + e);
        }
    }
}
