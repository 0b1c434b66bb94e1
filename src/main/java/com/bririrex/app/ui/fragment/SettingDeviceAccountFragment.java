/*
 * Edits either the device hotspot name or its password, chosen by the type string passed to
 * setArgs. setArgs must run before onCreateView, because initViews reads deviceSettings.namePrefix
 * and settingType at once. onCreateView inflates one of two layouts, caps input lengths, shows
 * only the row for the current type and fills the name field. Saving starts from the options menu,
 * validates the visible fields and hands the result to AccountUpdateTask through TaskExecutor.
 * When the device is online and remote and its cloud info is not bound, a confirmation dialog is
 * shown instead of saving directly.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.MessageFormat;

public class SettingDeviceAccountFragment extends AbsFragment {

    private View rootView;
    DeviceManager device;
    DeviceInfo deviceSettings;
    /**
     * Defaults to the name editor until setArgs replaces it; every type check compares against
     * "setting_username" or "setting_password".
     */
    String settingType = "setting_username";
    EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * Kept in a field so onDestroy can detach the same watcher instance from usernameInput.
     */
    private TextWatcher textWatcher;

    private TextView titleView;

    /*
     * 返回创建的MainView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // SdkConfig.isNewLayout picks the layout and also gates the button binding and the title
        // view, so both layouts need the shared ids such as value_username, row1 and row2.
        rootView = inflater.inflate(SdkConfig.isNewLayout() ? R.layout.fragment_setting_device_account_new
                : R.layout.fragment_setting_device_account, null);

        initViews();
        fillFields();

        bindClickListeners();

        return rootView;
    }

    private void bindClickListeners() {
        // Only the new layout has these four buttons bound here; with the other layout nothing is
        // bound in this method.
        if (SdkConfig.isNewLayout()) {
            AccountClickListener clickListener = new AccountClickListener(this);

            rootView.findViewById(R.id.clear_button2).setOnClickListener(clickListener);
            rootView.findViewById(R.id.clear_button).setOnClickListener(clickListener);
            rootView.findViewById(R.id.button_ok).setOnClickListener(clickListener);
            rootView.findViewById(R.id.button_cancel).setOnClickListener(clickListener);
        }
    }

    private void initViews() {
        usernameInput = (EditText) rootView.findViewById(R.id.value_username);
        passwordInput = (EditText) rootView.findViewById(R.id.value_password);
        confirmInput = (EditText) rootView.findViewById(R.id.value_password_confirm);

        // The name limit leaves room for the prefix that saveSetting prepends, so a prefix of 4
        // characters allows 28 typed characters and the saved name stays within 32.
        InputFilter filter = new InputFilter.LengthFilter(32 - deviceSettings.namePrefix.length());
        usernameInput.setFilters(new InputFilter[] { filter });
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        confirmInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });

        // Both rows start hidden and exactly one is shown below; a type other than the two known
        // strings leaves both hidden.
        rootView.findViewById(R.id.row1).setVisibility(View.GONE);
        rootView.findViewById(R.id.row2).setVisibility(View.GONE);

        if (SdkConfig.isNewLayout()) {
            // titleView stays null with the other layout, which is why each setText below sits
            // behind the same isNewLayout check.
            titleView = (TextView) rootView.findViewById(R.id.title_center);
        }

        if (settingType.equals("setting_username")) {
        	rootView.findViewById(R.id.row1).setVisibility(View.VISIBLE);
            Logger.info("SettingDeviceAccountFragment", "currSettingView is SETTING_NAME");
            if (SdkConfig.isNewLayout()) {
                titleView.setText(R.string.fyt_setting_hotspot_name_set);
            }
        } else if (settingType.equals("setting_password")) {
        	rootView.findViewById(R.id.row2).setVisibility(View.VISIBLE);
            Logger.info("SettingDeviceAccountFragment", "currSettingView is SETTING_PASSWORD");
            if (SdkConfig.isNewLayout()) {
                titleView.setText(R.string.fyt_hotspot_set_password);
            }
        }
        
        confirmInput.setOnKeyListener(new EnterKeyListener(this));
        textWatcher = new UsernameWatcher(this);
        usernameInput.addTextChangedListener(textWatcher);
    }

    private void fillFields() {
    	// The stored name is shown without its custom prefix. saveSetting adds the prefix back
    	// with prependPrefix before saving.
    	usernameInput.setText(DevModelRules.stripCustomPrefix(deviceSettings.ssid, deviceSettings));
        usernameInput.setHint(getStringRes(R.string.fyt_setting_hotspot_name));
        passwordInput.setHint(getStringRes(R.string.fyt_set_hotspot_password));
        confirmInput.setHint(getStringRes(R.string.fyt_set_hotspot_password_sure));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the menu item was handled here; other items go to the superclass.
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.action_device_save:
                // All three conditions must hold for the confirmation dialog; otherwise the save
                // runs immediately.
                if (deviceSettings.online && !deviceSettings.cloudInfo.bound && deviceSettings.remote) {
                    showConfirmDialog();
                } else {
                    saveSetting();
                }
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    final void showConfirmDialog() {
        ConfirmCancelDialog mDialog = DialogFactory.createWaitingDialog(
                VApplication.getInstance().currentActivity, getStringRes(R.string.setting_account_logout_confirm));
        mDialog.cancelable = true;
        mDialog.setConfirmListener(new LogoutConfirmClickListener(this, mDialog));
        mDialog.show();
    }

    protected void saveSetting() {
        if (settingType.equals("setting_username")) {
            // The name is trimmed before the length check, so "  abcd " becomes "abcd", has length
            // 4 and fails the minimum of 5. The prefixed name is built first but is used only when
            // the check passes, and the stored password is sent unchanged.
            String deviceOriginUsername = usernameInput.getText().toString().trim();
            // An empty result becomes "" so the length check sees 0 and shows the minimum-length
            // error.
            if (StringUtils.isEmpty(deviceOriginUsername)) {
            	deviceOriginUsername = "";
            }
            String newUsername = DevModelRules.prependPrefix(deviceOriginUsername, deviceSettings);
            if (deviceOriginUsername.length() < 5) {
                usernameInput.setError(MessageFormat.format(getStringRes(R.string.error_msg_login_nologin),
                        5));
                usernameInput.requestFocus();
            } else {
                hideKeyboard();
                submitSetting(newUsername, deviceSettings.password);
            }
        } else if (settingType.equals("setting_password")) {
        	// The password is not trimmed, so spaces count toward the minimum of 8. A short
        	// password is reported on the password field before any mismatch is reported on the
        	// confirm field.
        	String newPassword = passwordInput.getText().toString();
        	if (StringUtils.isEmpty(newPassword)) {
        		newPassword = "";
        	}
            String confirm = confirmInput.getText().toString();
            if (StringUtils.isEmpty(confirm)) {
            	confirm = "";
            }
            if (newPassword.length() < 8) {
                passwordInput.setError(MessageFormat.format(getStringRes(R.string.error_msg_pwd_count2),
                        8));
                passwordInput.requestFocus();
            } else if (!newPassword.equals(confirm)) {
                confirmInput.setError(getStringRes(R.string.error_msg_login_diff));
                confirmInput.requestFocus();
            } else {
                hideKeyboard();
                // The stored ssid is sent unchanged, still carrying its prefix, and confirm equals
                // newPassword at this point.
                submitSetting(deviceSettings.ssid, confirm);
            }
        }
    }

    private void submitSetting(String username, String password) {
        // Nothing is validated here, so callers must have checked the values already.
        TaskExecutor.execute(new AccountUpdateTask(this, username, password));
    }

    final void loadInBackground() {
        // Package-visible and final so helper classes in this package can start LogoutTask through
        // TaskExecutor.
        TaskExecutor.execute(new LogoutTask(this));
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    /*
     * 隐藏所有输入框的软键盘
     */
    public void hideKeyboard() {
        // All three fields are hidden, whichever row is visible, because both rows exist in the
        // inflated view.
        inputMethodManager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(confirmInput.getWindowToken(), 0);
    }

    /*
     * 设置Title是否需要显示实时影像 如果需要显示实时影像就覆盖此方法并返回true
     */
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /*
     * 自定义Title
     */
    @Override
    public String getTitle() {
        if (settingType.equals("setting_username")) {
            return getStringRes(R.string.setting_item_account_hotspot_name);
        } else if (settingType.equals("setting_password")) {
            return getStringRes(R.string.setting_item_account_hotspot_passwd);
        }
        // Types other than the two known strings get a null title.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when onCreateView never created the field or the
        // watcher.
        if (usernameInput != null && textWatcher != null) {
            usernameInput.removeTextChangedListener(textWatcher);
        }
    }

    public void setArgs(DeviceInfo settings, String type) {
        // Must be called before the fragment creates its view; the manager comes from the
        // SdkManager singleton.
        device = SdkManager.getInstance().settingsManager;
        deviceSettings = settings;
        settingType = type;
    }
}
