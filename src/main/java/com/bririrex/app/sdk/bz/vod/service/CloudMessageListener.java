/*
 * Receives cloud messages, forwards each one's text to the service's notifier, and then checks it
 * for an online or offline status change. The listener keeps the credentials it was built with so
 * that an Offline report can call loginCloud again with them. Cloud state is shared through
 * VodService.cloudOnline, which this class both reads and writes.
 */
package com.bririrex.app.sdk.bz.vod.service;

import com.lorsavex.sdk.api.ICloudOpenAPI.AcceptCloudMessageListener;
import com.lorsavex.sdk.api.ICloudOpenAPI.CloudMessage;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import android.util.Log;

import org.json.JSONObject;

//lingyang服务的云消息通知 回调类
class CloudMessageListener implements AcceptCloudMessageListener {
    final VodService service;
    /**
     * Credentials passed to loginCloud when an Offline message changes the cloud state.
     */
    final String userName;
    final String password;

    CloudMessageListener(VodService _service, String _userName, String _password) {
        service = _service;
        userName = _userName;
        password = _password;
    }

    @Override
    public void accept(CloudMessage message) {
        try {
            Logger.verbose("VodService", "AcceptCloudMessageListener accept="+message.toString());
            // Every message is passed to the notifier first. If the notifier throws, the
            // online/offline check below still runs for that message.
            service.notifier.handleMessage(message.toString());
        } catch (Exception e) {
            Logger.error("VodService", Log.getStackTraceString(e));
        }
        //根据消息判断是云端上线还是下线
        handleStatusMessage(userName, password, message);
    }

    /**
     * Parses the message text as JSON and acts only when its top-level "Name" is exactly "Online"
     * or "Offline". Any other name, or a missing one, is ignored, and text that fails to parse is
     * only logged.
     */
    private void handleStatusMessage(String userName, String password, CloudMessage message) {
        try {
            boolean isStatusChange = true;
            JSONObject jsonObject = new JSONObject(message.toString());
            String nameValue = jsonObject.optString("Name");
            if (!StringUtils.isEmpty(nameValue) && (nameValue.equals("Online") || nameValue.equals("Offline"))) {
                boolean isOnline = false;
                if (nameValue.equals("Online")) {
                    isOnline = true;
                }

                // Repeated reports of the current state are dropped. For example, if cloudOnline
                // is true and "Online" arrives, nothing is written. Only a change to offline
                // triggers a re-login; a change to online just records the flag.
                if (isOnline == service.cloudOnline) {
                    isStatusChange = false;
                }
                Logger.verbose("VodService", "isStatusChange = " + isStatusChange);
                if (isStatusChange) {
                    service.cloudOnline = isOnline;
                    if (service.cloudOnline == false) {
                        service.loginCloud(userName, password);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("VodService", Log.getStackTraceString(e));

        }
    }
}
