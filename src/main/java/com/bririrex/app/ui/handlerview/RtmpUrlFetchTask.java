/*
 * Fetches a device's live RTMP URL in the background while sharing is already on, then either
 * plays the device or puts the device button back.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * RTMP地址获取
 */
class RtmpUrlFetchTask extends AsyncTask<Object, Object, String> {

    final ShareInfoQueryTask parent;

    RtmpUrlFetchTask(ShareInfoQueryTask parent){
        this.parent = parent;
    }

    @Override
    protected String doInBackground(Object... params) {
        return parent.parent.owner.vodApi.fetchLiveUrl(parent.parent.vodDevice);
    }

    @Override
    protected void onPostExecute(String rtmpUrl) {
        // Null and empty URLs both count as failure. Only a usable URL is stored on the device,
        // and then the device is played.
        if (rtmpUrl!=null && !StringUtils.isEmpty(rtmpUrl)) {
            parent.parent.vodDevice.rtmpUrl = rtmpUrl;
            parent.parent.owner.playDevice(parent.parent.vodDevice);
        } else {
            ToastUtils.show(R.string.ugc_device_display_err);
            parent.parent.owner.deviceActionText.setVisibility(View.GONE);
            parent.parent.owner.deviceButton.setVisibility(View.VISIBLE);
        }
    }

}
