/*
 * Edits a device's cloud storage settings: endpoint, access key, bucket, time zone and the daily
 * upload start time. The device is looked up from the uuid and bssid extras, and each resume runs
 * AwsS3InfoLoadTask. The save button's listener leads to saveConfig, which validates the time and
 * builds a CloudStorageConfig. It then uploads the config at once, or first connects the device
 * through DeviceConnector, with AwsS3ConfirmCallback holding the config. findTimeZoneIndex maps a
 * stored zone id to a spinner position.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.CloudStorageConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.TimeZone;

public class AwsS3Activity extends AbsActionbarActivity {

    EditText          serverField;
    EditText          accessKeyField;
    EditText          bucketField;
    Spinner           timeZoneSpinner;
    EditText          hourField;
    EditText          minuteField;

    DeviceInfo        deviceInfo;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.yun_config);

        String uuid = getIntent().getStringExtra("extra_uuid");
        String bssid = getIntent().getStringExtra("extra_bssid");
        deviceInfo = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);

        setContentView(R.layout.activity_awss3);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        serverField = (EditText) findViewById(R.id.s3_ep);
        accessKeyField = (EditText) findViewById(R.id.s3_ak);
        bucketField = (EditText) findViewById(R.id.s3_bucket);

        // The spinner lists TimeZone.getAvailableIDs(), the same list findTimeZoneIndex searches,
        // so an index found there is a spinner position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, TimeZone.getAvailableIDs());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneSpinner = (Spinner) findViewById(R.id.s3_uploadwindow_timezone);
        timeZoneSpinner.setAdapter(adapter);
        hourField = (EditText) findViewById(R.id.s3_uploadwindow_starthour);
        minuteField = (EditText) findViewById(R.id.s3_uploadwindow_startminute);
        saveButton = (TextView) findViewById(R.id.s3_update);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        TaskExecutor.execute(new AwsS3InfoLoadTask(this));
    }

    final int findTimeZoneIndex(String timezone) {
        // An empty stored id falls back to the phone's default zone.
        if (StringUtils.isEmpty(timezone)) {
            timezone = TimeZone.getDefault().getID();
        }
        String[] timezones
                = TimeZone.getAvailableIDs();
        for (int i = 0; i < timezones.length; i++) {
            // Matching ignores case. With no match, the first entry (index 0) is returned.
            if (timezones[i].equalsIgnoreCase(timezone)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Whether the upload window in the form is still a valid time of day.
     */
    final boolean checkInput() {
        try {
            int hour = Integer.parseInt(hourField.getText().toString());
            int minute = Integer.parseInt(minuteField.getText().toString());
            // Empty or non-numeric text throws NumberFormatException and counts as invalid; values
            // such as hour 24 or minute 60 also fail.
            return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new AwsS3ClickListener(this));
    }

    @Override
    protected boolean requiresDevice() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void saveConfig() {
        final CloudStorageConfig config = new CloudStorageConfig();
        config.endpoint = serverField.getText().toString();
        config.accessKey = accessKeyField.getText().toString();
        config.bucket = bucketField.getText().toString();
        // getRawOffset gives the zone's standard offset from UTC in milliseconds, without daylight
        // saving. The zone id is stored alongside it.
        config.timeZoneOffset = TimeZone.getTimeZone((String) timeZoneSpinner.getSelectedItem()).getRawOffset();
        config.timeZoneId = (String) timeZoneSpinner.getSelectedItem();
        try {
            // Hour and minute are checked separately so each gets its own toast. Any parse failure
            // lands in the catch and shows the general time message.
            int hour = Integer.parseInt(hourField.getText().toString());
            if (hour > 23 || hour < 0) {
                ToastUtils.show(R.string.yun_upload_hour_invalid);
                return;
            }
            int minute = Integer.parseInt(minuteField.getText().toString());
            if (minute > 59 || minute < 0) {
                ToastUtils.show(R.string.yun_upload_minute_invalid);
                return;
            }
            // Stored as minutes after midnight; for example, 07:30 becomes 7*60+30 = "450".
            config.uploadStartTime = String.valueOf(hour * 60 + minute);
        } catch (Exception e) {
            ToastUtils.show(R.string.yun_upload_time_invalid);
            Logger.log("AwsS3Activity", e);
            return;
        }

        // When the device is not connected, the callback holds the config until a connection is
        // made; otherwise it is sent at once.
        if (!deviceInfo.isConnected()) {

            AwsS3ConfirmCallback callback = new AwsS3ConfirmCallback(this, config);

            DeviceConnector.connectDevice(this, deviceInfo, callback, true);
        } else {
            uploadConfig(config);
        }

    }

    /**
     * 升级配置
     */
    final void uploadConfig(final CloudStorageConfig config) {
        // The save runs in the background on TaskExecutor.
        TaskExecutor.execute(new AwsS3SaveTask(this, config));
    }
}
