/*
 * Refreshes a device's share info in the background and updates the owner's detail views: the
 * share user count, the speed, and a watch or request label on the button depending on whether
 * sharing is on.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.VodDevShareInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 共享用户信息刷新
 */
class ShareInfoUpdateTask extends AsyncTask<Object, Object, VodDevShareInfo> {

    final OnRoadNearbyHandlerView owner;
    final VodDevice vodDevice;

    ShareInfoUpdateTask(OnRoadNearbyHandlerView owner, VodDevice vodDevice) {
        this.owner = owner;
        this.vodDevice = vodDevice;
    }

    @Override
    protected VodDevShareInfo doInBackground(Object... params) {
        return owner.vodApi.getShareInfo(vodDevice);
    }

    @Override
    protected void onPostExecute(VodDevShareInfo shareInfo) {
        if (shareInfo != null)
            vodDevice.shareInfo = shareInfo;
        else Logger.error("OnRoadNearbyHandlerView", "querySharedInfoByCid return null");
        // On a null result the count comes from the device's earlier shareInfo.
        int num = vodDevice.shareInfo.getShareUserList().size();
        // Concatenating with "" turns the int into text, so 3 users show as "3" instead of being
        // passed to setText as a resource id.
        owner.deviceLocation.setText("" + num);
        owner.deviceStatus.setText("" + vodDevice.speed);
        owner.deviceButton.setText(vodDevice.isSharing() ? R.string.ugc_device_watch : R.string.ugc_device_request);
    }

}
