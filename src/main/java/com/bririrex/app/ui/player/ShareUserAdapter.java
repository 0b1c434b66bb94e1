/*
 * Supplies horizontal list items for the users a device is shared with, each showing an avatar and
 * a nickname. The list is read from the settings manager's current device at construction and
 * again on refreshShareUsers.
 */
package com.bririrex.app.ui.player;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.HorizontalBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class ShareUserAdapter extends HorizontalBaseAdapter
        implements View.OnClickListener {
    final FrameMapView mapView;
    /**
     * Starts empty, so getCount is 0 when there is no current device or the device is not sharing.
     */
    private List<User > shareUsers = new ArrayList<User>();

    public ShareUserAdapter(FrameMapView mapView) {
        this.mapView = mapView;
        DeviceInfo deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
        // The constructor reads the share list from the current device itself, while
        // refreshShareUsers reads it from deviceInfo.getMainDevice().
        if (deviceInfo!=null&&deviceInfo.shareStatus.isSharing()){
            shareUsers  = deviceInfo.shareStatus.shareInfo.getShareUserList();
        }
    }

    public void refreshShareUsers() {
        DeviceInfo deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
        // When no device is current or it is not sharing, the previous list is kept rather than
        // cleared.
        if (deviceInfo!=null&&deviceInfo.shareStatus.isSharing()){
            shareUsers  = deviceInfo.getMainDevice().shareStatus.shareInfo.getShareUserList();
        }
    }

    @Override
    public int getCount() {
        return shareUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return shareUsers.get(position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getItemView(int position,View convertView) {
        ShareUserViewHolder viewHolder;
        // A recycled convertView carries its ShareUserViewHolder as its tag, so only fresh views
        // are inflated and have their children looked up.
        if(convertView == null){
            viewHolder = new ShareUserViewHolder();
            convertView = View.inflate(VApplication.getAppContext(), R.layout.share_user_item, null);
            viewHolder.avatar= (CircleNetworkImageView) convertView.findViewById(R.id.avatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareUserViewHolder) convertView.getTag();
        }
        User shareuser = (User) getItem(position);
        // The avatar is loaded from the user's local cover path parsed as a URI.
        viewHolder.avatar.setImageURI(Uri.parse(shareuser.localCoverPath));
        viewHolder.nameText.setText(shareuser.nickName);
        return convertView;
    }
}
