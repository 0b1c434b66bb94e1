/*
 * Asks for a device's password and tries to connect with it. onCreate looks the device up from the
 * uuid and bssid extras and closes the screen when none is found. It also saves the stored
 * password. The confirm button's listener drives changePassword, which writes the typed password
 * into the shared DeviceInfo and connects with a PwdVerifyCallback. onDestroy then puts the saved
 * password back.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DeviceConnector;

/**
 * 
 * 连接的密码输入界面
 */
public class PwdInputActivity extends AbsActionbarActivity {
    /**
     * Set from the "key_into_view" extra, and left at 0 when the extra is absent.
     */
    int intoView = 0;

    private TextView tipView;
    private Button confirmBtn;
    EditText pwdEdit;
    private InputMethodManager inputMethodManager;
    DeviceManager deviceManager;
    DeviceInfo device;
    Context context;
    String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_input_layout);
        getSupportActionBar().setTitle(R.string.setting_servicenet_wifi_name);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        deviceManager = SdkManager.getInstance().settingsManager;
        if (getIntent() != null) {
            // With no matching device the screen finishes and returns at once, so the code below,
            // which reads device, never runs with null.
            device = deviceManager.getDevice(getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));
            if (device == null) {
                finish();
                return;
            }
        }
        intoView = getIntent().getIntExtra("key_into_view", this.intoView);

        // Kept so onDestroy can write it back after changePassword has overwritten device.password.
        oldPassword = device.password;

        initViews();
    }

    private void initViews() {
        confirmBtn = (Button) findViewById(R.id.confirm_bn);
        pwdEdit = (EditText) findViewById(R.id.op_et);
        // Input is capped at 32 characters.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        tipView = (TextView) findViewById(R.id.tip_tv);
        // The length-limit text starts out as the field's error, which also moves focus to the
        // field.
        showError(getString(R.string.setting_ssid_length_limit));
        tipView.setText(DevModelRules.getPwdTip(device.model, device));

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // editor in landscape.
        pwdEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        confirmBtn.setOnClickListener(new PwdConfirmClickListener(this));
    }

    /**
     * Connects to the device with the entered password.
     */
    void changePassword(String newPwd) {
        PwdVerifyCallback callback = new PwdVerifyCallback(this);
        // The new password is written to the device object before connecting because connectDevice
        // reads it from there; onDestroy reverts it.
        device.password = newPwd;
        DeviceConnector.connectDevice(context, device, callback, false, true);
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

    void showError(String theError) {
        pwdEdit.setError(theError);
        // Focus is requested only when there is error text to show.
        if (!StringUtils.isEmpty(theError)) {
            pwdEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // device is null when onCreate finished early. In every other case, any password set by
        // changePassword is replaced by the one saved in onCreate.
        if (device != null) {
            device.password = oldPassword;
        }
    }

    final void hideKeyboard() {
        // The error is cleared first so that it does not stay on the field after the keyboard
        // closes.
        pwdEdit.setError(null);
        inputMethodManager.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
