/*
 * Downloads the file named by the "url" key of a message's extend JSON to localPath. VRunnable
 * runs work() under the given thread name. PushMsgDownloadCallback receives the result and reads
 * this task's extendJson, pushMsg and owner.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.VRunnable;

import org.json.JSONObject;

class PushMsgDownloadTask extends VRunnable {
    final PushMultiMsgAdapter owner;
    final JSONObject extendJson;
    final String localPath;
    final VPushMsg pushMsg;

    PushMsgDownloadTask(PushMultiMsgAdapter owner, String threadName, final JSONObject extendJson, final String localPath, VPushMsg pushMsg){
        super(threadName);
        this.owner = owner;
        this.extendJson = extendJson;
        this.localPath = localPath;
        this.pushMsg = pushMsg;
    }

    @Override
    public void work() {
        // extendJson is shared with the callback, which edits it in place if the download fails.
        SdkManager.getInstance().vodManager.downloadFile(this.extendJson.optString("url"),this.localPath, new PushMsgDownloadCallback(this));
    }
}
