/*
 * Guides the user through turning on automatic reporting for a device in three pages: SIM status,
 * a personal and bank-card form, then a final page. The step field records the current page, and
 * showStep swaps the visible layout and the step indicator, refreshing the SIM tip or refilling
 * the form as it goes. Network work runs as tasks on TaskExecutor that share this activity's
 * deviceInfo, secrecyInfo and verifying/sending flags. On the form page, onConfirm validates the
 * input and sends the phone through VerfyPhoneActivity when it is not already the user's contact.
 * saveSecrecyInfo then stores the data and queues the upload.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.IdCardUtils;
import com.bririrex.app.ui.helper.ToastUtils;

public class OneKeyReportSettingActivity extends AbsActionbarActivity {
    /**
     * Current page, 1 to 3. showStep does not change it, so callers set it before calling
     * showStep, as handleBack does.
     */
    int step = 1;
    boolean activating = false;
    /**
     * Looked up from the uuid and bssid extras. It must be set before initViews, because
     * showStep(1) there reads its SIM parameters.
     */
    DeviceInfo deviceInfo;
    VodService vodService;
    /**
     * The current user's own SecrecyInfo object, read once in onCreate; saveSecrecyInfo writes the
     * form values into it.
     */
    SecrecyInfo secrecyInfo;
    ProgressBar progressBar;

    private LinearLayout headerLayout;

    private ImageView step1Icon;
    private ImageView step1Badge;
    private TextView step1Text;

    private ImageView step2Icon;
    private ImageView step2Badge;
    private TextView step2Text;

    private ImageView step3Icon;
    private ImageView step3Badge;
    private TextView step3Text;

    private LinearLayout formPage1;
    private ImageView simIcon;
    private TextView simStatusText;
    private LinearLayout simEnableTipLayout;
    private TextView simEnabledText;

    private LinearLayout formPage2;
    private EditText realNameEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private EditText bankCardEdit;
    EditText bankInfoEdit;

    private LinearLayout step3Layout;

    private LinearLayout simLayout;
    private TextView titleView;

    private String realName;
    private String idCardNo;
    private String areaCode;
    private String phoneNumber;
    private String bankCardNo;
    private String bankInfo;

    /**
     * Guards for loadBankCard: while either flag is true, no new bank-card lookup is queued.
     */
    boolean verifying;
    boolean sending;

    protected void onCreate(Bundle arg4) {
        super.onCreate(arg4);
        this.setContentView(R.layout.activity_one_key_report_setting);
        this.deviceInfo = SdkManager.getInstance().settingsManager.getDevice(this.getIntent().getStringExtra("extra_uuid"), this.getIntent().getStringExtra("extra_bssid"));
        this.vodService = SdkManager.getInstance().vodManager;
        this.secrecyInfo = SdkManager.getInstance().userManager.getCurrentUser().secrecyInfo;
        // initViews must run before bindListeners, which attaches to the views it looks up.
        this.initViews();
        this.bindListeners();
    }

    private void initViews() {
        this.headerLayout = (LinearLayout) this.findViewById(R.id.report_setting_header_layout);
        this.step1Icon = (ImageView) this.findViewById(R.id.step1_icon);
        this.step1Badge = (ImageView) this.findViewById(R.id.step1_badge);
        this.step1Text = (TextView) this.findViewById(R.id.step1_text);
        this.step2Icon = (ImageView) this.findViewById(R.id.step2_icon);
        this.step2Badge = (ImageView) this.findViewById(R.id.step2_badge);
        this.step2Text = (TextView) this.findViewById(R.id.step2_text);
        this.step3Icon = (ImageView) this.findViewById(R.id.step3_icon);
        this.step3Badge = (ImageView) this.findViewById(R.id.step3_badge);
        this.step3Text = (TextView) this.findViewById(R.id.step3_text);
        this.formPage1 = (LinearLayout) this.findViewById(R.id.form_page1);
        this.simIcon = (ImageView) this.findViewById(R.id.report_setting_sim_icon);
        this.simStatusText = (TextView) this.findViewById(R.id.report_setting_sim_status_text);
        this.simEnableTipLayout = (LinearLayout) this.findViewById(R.id.sim_enable_tip_layout);
        this.simEnabledText = (TextView) this.findViewById(R.id.sim_enabled_text);
        this.formPage2 = (LinearLayout) this.findViewById(R.id.form_page2);
        this.realNameEdit = (EditText) this.findViewById(R.id.report_setting_real_name_edit);
        this.phoneEdit = (EditText) this.findViewById(R.id.report_setting_phone_edit);
        this.idCardEdit = (EditText) this.findViewById(R.id.report_setting_id_card_edit);
        this.bankCardEdit = (EditText) this.findViewById(R.id.report_setting_bank_card_edit);
        this.bankInfoEdit = (EditText) this.findViewById(R.id.report_setting_bank_info_edit);
        this.progressBar = (ProgressBar) this.findViewById(R.id.report_setting_progress_bar);
        this.step3Layout = (LinearLayout) this.findViewById(R.id.step3_layout);
        this.simLayout = (LinearLayout) findViewById(R.id.sim_layout);
        this.titleView = (TextView) this.findViewById(R.id.report_setting_title_view);
        this.showStep(1);
    }

    final void updateSimTip() {
        // The enable tip takes precedence; only without it does the data plan decide the status
        // text and the primary-colour background.
        if (this.deviceInfo.simCardParamInfo.isNeedSimEnableTip()) {
            this.simStatusText.setText(this.getString(R.string.sim_need_enable));
            this.simEnableTipLayout.setVisibility(View.VISIBLE);
            this.simEnabledText.setVisibility(View.GONE);
            this.simLayout.setBackgroundColor(this.getResources().getColor(R.color.sim_tip_warning_bg));
            return;
        }

        this.simEnableTipLayout.setVisibility(View.GONE);
        this.simEnabledText.setVisibility(View.VISIBLE);
        this.simLayout.setBackgroundColor(this.getResources().getColor(R.color.theme_primary));

        // A total traffic of zero or less reads as no data plan.
        if (this.deviceInfo.simCardParamInfo.dataTotalTraffic <= 0) {
            this.simStatusText.setText(this.getString(R.string.sim_no_data_plan));
        } else {
            this.simStatusText.setText(this.getString(R.string.sim_data_available));
        }
    }

    private void fillSecrecyInfo() {
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        SecrecyInfo secrecyInfo = user.secrecyInfo;

        // Each field is filled only when the stored value is non-empty; otherwise the edit keeps
        // whatever text it already has.
        if (!StringUtils.isEmpty(secrecyInfo.realName)) {
            this.realNameEdit.setText(secrecyInfo.realName);
        }

        if (!StringUtils.isEmpty(secrecyInfo.idCardNo)) {
            this.idCardEdit.setText(secrecyInfo.idCardNo);
        }

        if (!StringUtils.isEmpty(secrecyInfo.bankCardNo)) {
            this.bankCardEdit.setText(secrecyInfo.bankCardNo);
        }

        if (!StringUtils.isEmpty(secrecyInfo.bankInfo)) {
            this.bankInfoEdit.setText(secrecyInfo.bankInfo);
        }

        // Example: contact 86-13800000000 gives area code 86 and phone 13800000000. 0571- splits
        // into one part, so the login name is shown instead. A contact without a dash only clears
        // the area code and leaves the phone edit as it was.
        String temporaryContact = user.getTemporaryContact();
        if (!StringUtils.isEmpty(temporaryContact)) {
            if (temporaryContact.contains("-")) {
                String[] split = temporaryContact.split("-");
                if (split.length >= 2) {
                    this.areaCode = split[0];
                    this.phoneEdit.setText(split[1]);
                } else {
                    this.areaCode = "";
                    this.phoneEdit.setText(user.loginName);
                }
            } else {
                this.areaCode = "";
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Settings are re-applied on every resume while on page 1, including when returning from
        // another screen; later pages skip this.
        if (this.step == 1) {
            TaskExecutor.execute(new ApplySettingsTask(this));
        }
    }

    public void onBackPressed() {
        this.handleBack();
    }

    private void setStep1Style(boolean arg3) {
        if (arg3) {
            this.step1Icon.setImageResource(R.drawable.report_step1_icon_on);
            this.step1Badge.setImageResource(R.drawable.report_step1_badge_on);
            this.step1Text.setTextColor(this.getResources().getColor(R.color.theme_primary));
        } else {
            this.step1Icon.setImageResource(R.drawable.report_step1_icon_off);
            this.step1Badge.setImageResource(R.drawable.report_step1_badge_off);
            this.step1Text.setTextColor(this.getResources().getColor(R.color.text_inactive));
        }
    }

    private void setStep2Style(boolean arg3) {
        if (arg3) {
            this.step2Icon.setImageResource(R.drawable.report_step2_icon_on);
            this.step2Badge.setImageResource(R.drawable.report_step2_badge_on);
            this.step2Text.setTextColor(this.getResources().getColor(R.color.theme_primary));
        } else {
            this.step2Icon.setImageResource(R.drawable.report_step2_icon_off);
            this.step2Badge.setImageResource(R.drawable.report_step2_badge_off);
            this.step2Text.setTextColor(this.getResources().getColor(R.color.text_inactive));
        }
    }

    private void setStep3Style(boolean arg3) {
        if (arg3) {
            this.step3Icon.setImageResource(R.drawable.report_step3_icon_on);
            this.step3Badge.setImageResource(R.drawable.report_step3_badge_on);
            this.step3Text.setTextColor(this.getResources().getColor(R.color.theme_primary));
        } else {
            this.step3Icon.setImageResource(R.drawable.report_step3_icon_off);
            this.step3Badge.setImageResource(R.drawable.report_step3_badge_off);
            this.step3Text.setTextColor(this.getResources().getColor(R.color.text_inactive));
        }
    }

    /**
     * Every menu item, not just home, goes through handleBack before the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem arg2) {
        this.handleBack();
        return super.onOptionsItemSelected(arg2);
    }

    private void handleBack() {
        // Page 3 does not step back a page; it runs the auto-report status query instead. Page 2
        // returns to page 1, and any other value does nothing.
        if (this.step == 1) {
            this.finish();
        } else if (this.step == 3) {
            this.queryAutoReportStatus();
        } else if (this.step == 2) {
            this.step = 1;
            this.showStep(this.step);
        }
    }

    void showStep(int arg4) {
        // The step indicator is cumulative: the current step and the earlier ones are styled on.
        // Page 1 refreshes the SIM tip and page 2 refills the form each time it is shown. Values
        // outside 1 to 3 change nothing.
        switch (arg4) {
            case 1: {
                this.formPage1.setVisibility(View.VISIBLE);
                this.formPage2.setVisibility(View.GONE);
                this.step3Layout.setVisibility(View.GONE);
                this.titleView.setText(this.getString(R.string.one_key_report_title));
                this.updateSimTip();
                this.setStep1Style(true);
                this.setStep2Style(false);
                this.setStep3Style(false);
                break;
            }
            case 2: {
                this.formPage1.setVisibility(View.GONE);
                this.formPage2.setVisibility(View.VISIBLE);
                this.step3Layout.setVisibility(View.GONE);
                this.titleView.setText(this.getString(R.string.one_key_report_title));
                this.fillSecrecyInfo();
                this.setStep1Style(true);
                this.setStep2Style(true);
                this.setStep3Style(false);
                break;
            }
            case 3: {
                this.formPage1.setVisibility(View.GONE);
                this.formPage2.setVisibility(View.GONE);
                this.step3Layout.setVisibility(View.VISIBLE);
                this.titleView.setText(this.getString(R.string.one_key_report_step3_title));
                this.setStep1Style(true);
                this.setStep2Style(true);
                this.setStep3Style(true);
                break;
            }
        }
    }

    final void changeLifeState() {
        TaskExecutor.execute(new ChangeLifeStateTask(this));
    }

    private void bindListeners() {
        // One listener serves both SIM views, while the bank-card field gets its own text watcher.
        OneKeyReportClickListener clickListener = new OneKeyReportClickListener(this);
        this.simEnableTipLayout.setOnClickListener(clickListener);
        this.simLayout.setOnClickListener(clickListener);
        this.bankCardEdit.addTextChangedListener(new ReportTextWatcher(this));
    }

    public void finish() {
        super.finish();
    }

    final void queryAutoReportStatus() {
        TaskExecutor.execute(new QueryAutoReportStatusTask(this));
    }

    /**
     * The last step binds the camera with auto report on.
     */
    final void submitBindCheck() {
        // Sets the mode on the shared deviceInfo first, then queues the same status query that
        // back navigation from page 3 uses.
        this.deviceInfo.autoReportMode = DeviceInfo.AUTO_REPORT_ON;
        this.queryAutoReportStatus();
    }

    void loadBankCard(String arg3) {
        // Empty numbers are ignored, as are calls made while a lookup or send is in progress.
        // Setting verifying before queuing keeps later calls from queuing a second lookup while it
        // stays true.
        if ((!StringUtils.isEmpty(arg3)) && (!this.verifying) && (!this.sending)) {
            this.verifying = true;
            TaskExecutor.execute(new LoadBankCardTask(this, arg3));
        }
    }

    private boolean validateInputs() {
        // Values are copied into the fields before any check, so they stay set even when
        // validation fails. startVerifyPhone and saveSecrecyInfo read these fields.
        this.realName = this.realNameEdit.getText().toString();
        this.idCardNo = this.idCardEdit.getText().toString();
        this.phoneNumber = this.phoneEdit.getText().toString();
        this.bankCardNo = this.bankCardEdit.getText().toString();
        this.bankInfo = this.bankInfoEdit.getText().toString();

        boolean rst = false;

        if (StringUtils.isEmpty(this.realName)) {
            ToastUtils.show(R.string.input_real_name);
            return rst;
        } else if (StringUtils.isEmpty(this.phoneNumber)) {
            ToastUtils.show(R.string.input_phone_number);
            return rst;
        } else if (!PhoneValidator.isValidPhoneWithCode("+86", this.phoneNumber)) {
            ToastUtils.show(R.string.invalid_phone_number);
            return rst;
        } else if (StringUtils.isEmpty(this.idCardNo)) {
            ToastUtils.show(R.string.input_id_card);
            return rst;
        } else if (StringUtils.isEmpty(this.bankCardNo)) {
            ToastUtils.show(R.string.input_bank_card);
            return rst;
        } else if (StringUtils.isEmpty(this.bankInfo)) {
            ToastUtils.show(R.string.input_bank_info);
            return rst;
        } else if (!IdCardUtils.isValidIdCard(this.idCardNo)) {
            ToastUtils.show(R.string.invalid_id_card);
            return rst;
        } else if (!IdCardUtils.passesLuhnCheck(this.bankCardNo)) {
            ToastUtils.show(R.string.invalid_bank_card);
            return rst;
        } else {
            rst = true;
            return rst;
        }
    }

    protected void onActivityResult(int arg3, int arg4, Intent arg5) {
        // Only a successful result is handled, and 101 is the request code used by
        // startVerifyPhone.
        if (arg4 == RESULT_OK) {
            switch (arg3) {
                case 101: {
                    this.phoneNumber = arg5.getStringExtra("extra_number");
                    this.areaCode = arg5.getStringExtra("extra_area_code");
                    // An empty area code and the literal string null both become an empty code.
                    if ((!StringUtils.isEmpty(this.areaCode)) && (!"null".equals(this.areaCode))) {
                    } else {
                        this.areaCode = "";
                    }

                    this.phoneEdit.setText(this.phoneNumber);
                    // realName and the other form fields still hold what validateInputs copied
                    // during onConfirm, which is where this path starts.
                    this.saveSecrecyInfo();
                }
            }
        }
    }

    private void startVerifyPhone() {
        Intent i = new Intent(this, VerfyPhoneActivity.class);
        i.putExtra("extra_number", this.phoneNumber);
        i.putExtra("extra_area_code", this.areaCode);
        i.putExtra("extra_start_flag", 50);
        i.putExtra("extra_bind_phone_type", 1);
        // SINGLE_TOP keeps a verify screen that is already on top from being stacked a second
        // time.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(i, 101);
    }

    final void onConfirm() {
        if (this.validateInputs()) {
            // This is a substring match: a contact such as 86-13800000000 contains the typed
            // 13800000000, so a known number skips verification and is saved directly.
            if (SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact().contains(this.phoneEdit.getText().toString())) {
                this.saveSecrecyInfo();
            } else {
                this.startVerifyPhone();
            }
        }
    }

    public void saveSecrecyInfo() {
        // Only the four form fields are written into secrecyInfo; the phone number and area code
        // are not stored here before the upload task is queued.
        this.secrecyInfo.realName = this.realName;
        this.secrecyInfo.idCardNo = this.idCardNo;
        this.secrecyInfo.bankCardNo = this.bankCardNo;
        this.secrecyInfo.bankInfo = this.bankInfo;
        TaskExecutor.execute(new UploadBankInfoTask(this));
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
