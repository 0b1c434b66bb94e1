/*
 * Loads the profile of the user bound to a device and fills the owner's avatar and name views. The
 * background step fetches the user by id. The UI step copies only a non-empty cover path and
 * nickname onto the device before showing them.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 用户信息加载
 */
class UserInfoLoadTask extends AsyncTask<Object, Object, User> {

    final OnRoadNearbyHandlerView owner;
    final VodDevice vodDevice;

    UserInfoLoadTask(OnRoadNearbyHandlerView owner, VodDevice vodDevice){
        this.owner = owner;
        this.vodDevice = vodDevice;
    }

    @Override
    protected User doInBackground(Object... params) {
        User user = new User();
        // Only the id is set on the query object. The user returned by fetchUserInfo is the one
        // used, and any exception makes the result null, so the UI step does nothing.
        user.id = vodDevice.bindUserId;
        try {
            user = SdkManager.getInstance().userManager.fetchUserInfo(user);
        } catch (Exception e) {
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    @Override
    protected void onPostExecute(User user) {
        if (user != null) {
            if(!StringUtils.isEmpty(user.coverPath)){
                vodDevice.coverUrl = user.coverPath;
                // The thumbnail URL is sized to the owner's deviceImageWidth and
                // deviceImageHeight.
                owner.deviceAvatar.setImageUrl(RemoteUtils.getThumbnailUrl(vodDevice.coverUrl, owner.deviceImageWidth, owner.deviceImageHeight));
            }
            if(!StringUtils.isEmpty(user.nickName)){
                vodDevice.bindvyouUserName = user.nickName;
                owner.deviceName.setString(vodDevice.bindvyouUserName);
            }
        }
    }

}
