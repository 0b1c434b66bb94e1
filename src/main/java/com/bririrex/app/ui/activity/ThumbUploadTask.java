/*
 * Runnable for the shared thread pool that downloads the camera alarm image at the extend JSON's
 * "url" to a local thumbnail path. It reports the outcome to a PushMsgDownloadListener built
 * around this task.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.VRunnable;

import org.json.JSONObject;

class ThumbUploadTask extends VRunnable{
        
        final JSONObject extendObj;
        final String localPath;
        final VPushMsg pushMsg;
        final PushMsgAdapter adapter;

        ThumbUploadTask(PushMsgAdapter adapter,String nm,JSONObject obj,String local,VPushMsg msg) {
            // nm is passed to VRunnable unchanged; the adapter passes "live_map_init_thread".
            super(nm);
            this.adapter = adapter;
            this.extendObj = obj;
            this.localPath= local;
            this.pushMsg = msg;
        }
        
        @Override
        public void work() {
            String urlString = extendObj.optString("url");
            SdkManager.getInstance().vodManager.downloadFile(urlString, localPath, 
            		new PushMsgDownloadListener(this));
        }

    }
