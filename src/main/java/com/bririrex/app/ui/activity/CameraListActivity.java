/*
 * Shows the current camera in a header and lists the other known cameras, reading everything once
 * from the SDK settings manager when the screen is created. loadDevices copies the manager's
 * devices into deviceList, drops hidden ones and sorts the rest. It then picks the current device,
 * or the first remaining one, and removes it from the list so the adapter shows only the others.
 * Finally it fills the header views with that device's name, model, time and any associated
 * device. The activity registers as a connection listener only when devices exist and unregisters
 * in onDestroy; only disconnection events change the status icon.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraListActivity extends AbsActionbarActivity implements DeviceConnectionListener {

    private ListView         deviceListView;
    private CameraListAdapter deviceAdapter;

    private ImageView         statusIcon;
    private TextView          deviceNameText;
    private TextView          deviceInfoText;
    private View             bindingPanel;
    private TextView          ownerNameText;
    private TextView          ownerInfoText;
    private TextView          dataUsageText;

    /**
     * Filled once by loadDevices and holds every visible device except the one shown in the
     * header; CameraListAdapter receives this activity when it is built.
     */
    List<DeviceInfo>          deviceList  = new ArrayList<DeviceInfo>();

    @Override
    protected boolean requiresDevice() {
        // This screen opens without a connected device.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.camera_list);
        setContentView(R.layout.camera_list_activity);
        deviceListView = (ListView) findViewById(R.id.camera_list);
        statusIcon = (ImageView) findViewById(R.id.bind_status_icon);
        deviceNameText = (TextView) findViewById(R.id.current_camera_text);
        deviceInfoText = (TextView) findViewById(R.id.current_camera_info);
        bindingPanel = findViewById(R.id.bind_layout);
        ownerNameText = (TextView) findViewById(R.id.bind_camera_text);
        ownerInfoText = (TextView) findViewById(R.id.bind_camera_info);
        dataUsageText = (TextView) findViewById(R.id.data_usage_text);

        deviceAdapter = new CameraListAdapter(this);
        deviceListView.setAdapter(deviceAdapter);

        // Runs after the adapter is attached, so the notifyDataSetChanged at the end of
        // loadDevices redraws a list that is already on screen.
        loadDevices();
    }

    private void loadDevices() {
        // With no devices at all, the header views keep their layout defaults, the list stays
        // empty and no listener is registered.
        if (!SdkManager.getInstance().settingsManager.getDevices().isEmpty()) {
            SdkManager.getInstance().settingsManager.addConnectionListener(this);
            DeviceInfo current = SdkManager.getInstance().settingsManager.getCurrentDevice();

            Logger.info("CameraListActivity",
                        "deviceList size ="
                                    + SdkManager.getInstance().settingsManager.getDevices()
                                                                              .size());
            deviceList.addAll(SdkManager.getInstance().settingsManager.getDevices());
            // Hidden devices are collected first and removed afterwards, because calling remove on
            // deviceList inside the for-each loop would throw ConcurrentModificationException.
            List<DeviceInfo> hidenList = new ArrayList<DeviceInfo>();

            for (DeviceInfo each : deviceList) {
                if (each.isHidden()) {
                    hidenList.add(each);
                }
            }

            deviceList.removeAll(hidenList);
            sortDevices(deviceList);
            // With a current device, the icon shows its connection and authorization state;
            // without one, the first sorted device is used and the icon keeps its layout image.
            // For example, if the sorted list is [A, B, C] and there is no current device, A goes
            // to the header and B and C stay in the list.
            if (current != null) {
                if (current.online) {
                    boolean isAuth = SdkManager.getInstance().taskManager.deviceHelper.authChecker.isAuthorized(current.uuid,
                                                                                                    current.name,
                                                                                                    current.token);
                    statusIcon.setImageResource(isAuth ? R.drawable.connected
                                                        : R.drawable.disconnected);
                } else {
                    statusIcon.setImageResource(R.drawable.disconnected);
                }
            } else {
                if (deviceList.isEmpty()) {
                    // Every device was hidden, so the header stays empty and the adapter is not
                    // notified.
                    return;
                }
                current = deviceList.get(0);
            }

            // A sub-device is replaced by its main device, so the header shows the main unit and
            // the main device is the one taken out of the list; remove does nothing if it is not
            // there.
            if (current.getMainDevice() != null) {
                current = current.getMainDevice();
            }

            deviceList.remove(current);
            if (StringUtils.isEmpty(current.name)) {
                deviceNameText.setText(current.name);
            } else {
                deviceNameText.setText(current.name);
            }

            deviceInfoText.setText(current.model);
            // A time of zero shows a literal "0" instead of a value formatted by TimeUtils.
            if (0 == current.time) {
                dataUsageText.setText("0");
            } else {
                dataUsageText.setText(TimeUtils.formatTime(current.time, true));
            }

            // The binding panel is only ever made visible here; otherwise it keeps the visibility
            // set in the layout.
            if (current.hasAssociatedDevice() && current.getAssociatedDevice() != null) {
                bindingPanel.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(current.getAssociatedDevice().name)) {
                    ownerNameText.setText(current.getAssociatedDevice().name);
                } else {
                    ownerNameText.setText(current.getAssociatedDevice().name);
                }

                ownerInfoText.setText(current.getAssociatedDevice().model);
            }

            deviceAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sorts in place using RecordTimeComparator and ignores a null list; being static, it needs no
     * activity instance.
     */
    public static void sortDevices(List<DeviceInfo> listToSort) {
        if (listToSort != null) {
            Collections.sort(listToSort, new RecordTimeComparator());
        }
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {

        // Switches the icon to disconnected only when the reported device is offline; it does not
        // compare the device with the one shown in the header.
        if (deviceInfo != null) {
            if (!deviceInfo.online) {
                statusIcon.setImageResource(R.drawable.disconnected);
            }
        }
    }

    /**
     * Connection events leave the status icon unchanged.
     */
    @Override
    public void onDeviceConnected(DeviceInfo deviceInfo) {

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Runs even when loadDevices never registered this listener.
        SdkManager.getInstance().settingsManager.removeConnectionListener(this);
    }
}
