package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;

import java.text.MessageFormat;

/**
 * Completes a camera's setup: a new password for its WiFi hotspot, which the camera applies before
 * the phone joins it again and opens the live view. Extras extra_uuid and extra_bssid name the
 * camera.
 */
public class PerfeConfigActivity extends AbsActionbarActivity implements View.OnClickListener {
    DeviceManager deviceService;
    NetworkMgr wifiHelper;
    DeviceInfo device;
    EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfe_config);
        getSupportActionBar().setTitle(R.string.perfe_config_title);
        deviceService = SdkManager.getInstance().settingsManager;
        wifiHelper = SdkManager.getInstance().taskManager.deviceCtrl;
        device = deviceService.getDevice(getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));

        ((TextView) findViewById(R.id.perfe_config_ssid)).setText(device.ssid);
        inputEdit = (EditText) findViewById(R.id.perfe_config_input);
        inputEdit.addTextChangedListener(new PerfeConfigTextWatcher(this));
        inputEdit.setOnKeyListener(new PerfeConfigKeyListener(this));
        findViewById(R.id.perfe_config_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        confirmInput();
    }

    /**
     * A password of at least 8 characters is sent to the camera with its hotspot name unchanged.
     */
    final void confirmInput() {
        String password = inputEdit.getText().toString();
        if (password.length() < 8) {
            inputEdit.setError(MessageFormat.format(getString(R.string.password_min_length_format), 8));
            return;
        }
        new WifiAccountUpdateTask(this, device.ssid, password).execute();
    }

    /**
     * The camera took the new password but did not restart its hotspot: it is asked again, then the
     * screen closes.
     */
    final void handleApplyFailure() {
        new CheckStatusTask(this).execute();
    }

    @Override
    protected boolean requiresDevice() {
        return true;
    }
}
