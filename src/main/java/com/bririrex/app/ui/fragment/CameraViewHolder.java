/*
 * Holds the views of a camera page and renders two status rows, one for the current camera and one
 * for its associated device. updateReserveStatus fills the notice panels and updateTitleStatus
 * fills the title panels. Each method shows a row only when that device is connected, the device
 * controller reports a connection to currentCamera, and the device has no notice. Both methods
 * read currentCamera and do nothing while it is null, leaving panel visibility as it was.
 */
package com.bririrex.app.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.ui.widget.G4DevListMoreInfoView;
import com.bririrex.app.ui.widget.VDriveDialView;

import java.util.List;

class CameraViewHolder {

    public View rootView;

    public TextView emptyText;

    public ImageView batteryIcon;

    public ProgressBar progressBar;

    public ImageView recordIcon;

    public TextView timeText;

    public int selectedIndex;

    public boolean refreshing = false;

    public DeviceInfo currentCamera;

    public List<MediaItem> cameraList;

    public View headerView;

    public ImageView arrowIcon;

    public TextView nameText;

    public View reserveView;

    public View bottomBar;

    public ImageView moreIcon;

    public TextView reserveText;

    public TextView versionText;

    public GridView gridView;

    public FileGridAdapter listAdapter;

    public View emptyView;

    public ImageView cameraIcon;

    public ImageView backButton;

    public ImageView lockIcon;

    public View detailView;

    public G4DevListMoreInfoView moreInfoView;

    public VDriveDialView driveDial;

    public View contentView;

    public SurfaceView surfaceView;

    public View leftPanel;

    public View rightPanel;

    public View bottomPanel;

    public ImageView signalIcon;

    public ImageView gpsIcon;

    public ImageView driveIcon;

    public ImageView wifiIcon;

    public View footerView;

    public ImageView statusIcon;

    public TextView statusText;

    public ImageView addButton;

    public LinearLayout linearLayout;

    public FrameLayout frameLayout;

    public RelativeLayout relativeLayout;

    public ImageView firstIcon;

    public ImageView secondIcon;

    public ImageView thirdIcon;

    public ImageView fourthIcon;

    public ImageView fifthIcon;

    public RelativeLayout controlPanel;

    public ImageView thumbIcon;

    public View tipPanel;

    public TextView hintText;

    public View hintView;

    public View noticeView;

    /**
     * Notice row for currentCamera, shown or hidden by updateReserveStatus.
     */
    public View firstNoticePanel;

    public TextView firstNoticeText;

    /**
     * Notice row for the device associated with currentCamera.
     */
    public View secondNoticePanel;

    public TextView secondNoticeText;

    /**
     * Title row for currentCamera, shown or hidden by updateTitleStatus.
     */
    public View firstPanel;

    public TextView firstText;

    /**
     * Title row for the associated device.
     */
    public View secondPanel;

    public TextView secondText;

    TextView subtitleText;

    /**
     * Looks up the controller from the SDK task manager on every call instead of caching it.
     */
    NetworkMgr getDeviceManager() {
        return SdkManager.getInstance().taskManager.deviceCtrl;
    }

    /**
     * Returns false when no controller exists. It always checks currentCamera, so the associated
     * device's rows also depend on the main camera being connected.
     */
    private boolean isDeviceOnline() {
        return getDeviceManager() == null ? false : getDeviceManager()
                .isConnectedTo(currentCamera);
    }

    String getString3(int resId) {
        return VApplication.getInstance().getString(resId);
    }

    /**
     * Both rows get the same device_unreserved_title text appended after the device's display
     * name.
     */
    void updateReserveStatus() {
        if (currentCamera == null) {
            return;
        }
        DeviceInfo device = currentCamera;
        // isConnected comes from the device model, while isDeviceOnline asks the controller. Both
        // must hold before the row appears.
        if (device.isConnected && isDeviceOnline() && !currentCamera.hasNotice()) {
            firstNoticePanel.setVisibility(View.VISIBLE);
            firstNoticeText.setText(device.getDisplayName() + " "
                    + getString3(R.string.device_unreserved_title));
        } else {
            firstNoticePanel.setVisibility(View.GONE);
        }

        // A null associated device hides its notice row.
        DeviceInfo relateDev = device.getAssociatedDevice();
        if (relateDev != null && relateDev.isConnected && isDeviceOnline()
                && !relateDev.hasNotice()) {
            secondNoticePanel.setVisibility(View.VISIBLE);
            secondNoticeText.setText(relateDev.getDisplayName() + " "
                    + getString3(R.string.device_unreserved_title));
        } else {
            secondNoticePanel.setVisibility(View.GONE);
        }
    }

    void updateTitleStatus() {
        if (currentCamera == null) {
            return;
        }

        DeviceInfo device = currentCamera;
        if (device.isConnected && isDeviceOnline() && !currentCamera.hasNotice()) {
            firstPanel.setVisibility(View.VISIBLE);
            // State 9 formats wifi_device_name with 24 and state 10 formats
            // wifi_device_name_removespace with 2. Every other state falls back to
            // device_normal_title.
            if (9 == currentCamera.state) {
                String title = String.format(getString3(R.string.wifi_device_name), 24);
                firstText.setText(device.getDisplayName() + " " + title);
            }else if (10 == currentCamera.state) {
            	String removeSpaceStr = getString3(R.string.wifi_device_name_removespace);
            	String msg = String.format(removeSpaceStr, 2);
            	firstText.setText(device.getDisplayName() + " " + msg);
            } else {
                firstText.setText(device.getDisplayName() + " "
                        + getString3(R.string.device_normal_title));
            }
        } else {
            firstPanel.setVisibility(View.GONE);
        }

        // The associated device follows the same state rules, but its online check still comes
        // from currentCamera.
        DeviceInfo relateDev = device.getAssociatedDevice();
        if (relateDev != null && relateDev.isConnected && isDeviceOnline()
                && !relateDev.hasNotice()) {
            secondPanel.setVisibility(View.VISIBLE);
            if (9 == relateDev.state) {
                String title = String.format(getString3(R.string.wifi_device_name), 24);
                secondText.setText(relateDev.getDisplayName() + " " + title);
            } else if (10 == relateDev.state) {
            	String removeSpaceStr = getString3(R.string.wifi_device_name_removespace);
            	String msg = String.format(removeSpaceStr, 2);
            	secondText.setText(relateDev.getDisplayName() + " " + msg);
            } else {
                secondText.setText(relateDev.getDisplayName() + " "
                        + getString3(R.string.device_normal_title));
            }
        } else {
            secondPanel.setVisibility(View.GONE);
        }
    }
}
