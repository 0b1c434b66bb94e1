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
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.IdCardUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Three-step setup: SIM status, then personal and bank details, then a final page. step holds the
 * visible page (1 to 3) and drives Back and onResume.
 */
public class OneKeyReportSettingActivity extends AbsActionbarActivity {
    int step = 1;
    boolean activating = false;
    DeviceInfo deviceInfo;
    VodService vodService;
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

    boolean verifying;
    boolean sending;

    protected void onCreate(Bundle arg4) {
        super.onCreate(arg4);
        this.setContentView(2130903228);
        this.deviceInfo = SdkManager.getInstance().settingsManager.getDevice(this.getIntent().getStringExtra("extra_uuid"), this.getIntent().getStringExtra("extra_bssid"));
        this.vodService = SdkManager.getInstance().vodManager;
        // This is the current user's SecrecyInfo object itself, so saveSecrecyInfo changes that
        // user's data in place.
        this.secrecyInfo = SdkManager.getInstance().userManager.getCurrentUser().secrecyInfo;
        this.initViews();
        this.bindListeners();
    }

    private void initViews() {
        this.headerLayout = (LinearLayout) this.findViewById(2131624916);
        this.step1Icon = (ImageView) this.findViewById(2131624917);
        this.step1Badge = (ImageView) this.findViewById(2131624918);
        this.step1Text = (TextView) this.findViewById(2131624919);
        this.step2Icon = (ImageView) this.findViewById(2131624920);
        this.step2Badge = (ImageView) this.findViewById(2131624921);
        this.step2Text = (TextView) this.findViewById(2131624922);
        this.step3Icon = (ImageView) this.findViewById(2131624923);
        this.step3Badge = (ImageView) this.findViewById(2131624924);
        this.step3Text = (TextView) this.findViewById(2131624925);
        this.formPage1 = (LinearLayout) this.findViewById(2131624926);
        this.simIcon = (ImageView) this.findViewById(2131624927);
        this.simStatusText = (TextView) this.findViewById(2131624928);
        this.simEnableTipLayout = (LinearLayout) this.findViewById(2131624929);
        this.simEnabledText = (TextView) this.findViewById(2131624930);
        this.formPage2 = (LinearLayout) this.findViewById(2131624931);
        this.realNameEdit = (EditText) this.findViewById(2131624932);
        this.phoneEdit = (EditText) this.findViewById(2131624933);
        this.idCardEdit = (EditText) this.findViewById(2131624934);
        this.bankCardEdit = (EditText) this.findViewById(2131624935);
        this.bankInfoEdit = (EditText) this.findViewById(2131624936);
        this.progressBar = (ProgressBar) this.findViewById(2131624220);
        this.step3Layout = (LinearLayout) this.findViewById(2131624937);
        this.simLayout = (LinearLayout) findViewById(2131624938);
        this.titleView = (TextView) this.findViewById(2131624939);
        this.showStep(1);
    }

    final void updateSimTip() {
        // Needs a deviceInfo with simInfo; getDevice is called with the uuid and bssid extras and
        // its result is not checked.
        if (this.deviceInfo.simCardParamInfo.isNeedSimEnableTip()) {
            this.simStatusText.setText(this.getString(2131165777));
            this.simEnableTipLayout.setVisibility(View.VISIBLE);
            this.simEnabledText.setVisibility(View.GONE);
            this.simLayout.setBackgroundColor(this.getResources().getColor(2131558628));
            return;
        }

        this.simEnableTipLayout.setVisibility(View.GONE);
        this.simEnabledText.setVisibility(View.VISIBLE);
        this.simLayout.setBackgroundColor(this.getResources().getColor(2131558546));

        // Zero or negative total traffic shows a different status from a positive total.
        if (this.deviceInfo.simCardParamInfo.dataTotalTraffic <= 0) {
            this.simStatusText.setText(this.getString(2131165776));
        } else {
            this.simStatusText.setText(this.getString(2131165778));
        }
    }

    /**
     * Only non-empty stored values are written, so empty stored fields leave the typed text alone.
     * Runs every time step 2 is shown, so stored values replace unsaved edits.
     */
    private void fillSecrecyInfo() {
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        SecrecyInfo secrecyInfo = user.secrecyInfo;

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

        String temporaryContact = user.getTemporaryContact();
        if (!StringUtils.isEmpty(temporaryContact)) {
            // A contact of "A-B" gives area code A and phone B; parts after the second are
            // ignored.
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
                // Without a dash only the area code is cleared; the phone field keeps its text.
                this.areaCode = "";
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // SIM state is applied again on every resume while on step 1, so the page stays current
        // after the user comes back from another screen.
        if (this.step == 1) {
            TaskExecutor.execute(new ApplySettingsTask(this));
        }
    }

    public void onBackPressed() {
        this.handleBack();
    }

    private void setStep1Style(boolean arg3) {
        if (arg3) {
            this.step1Icon.setImageResource(2130839758);
            this.step1Badge.setImageResource(2130839267);
            this.step1Text.setTextColor(this.getResources().getColor(2131558546));
        } else {
            this.step1Icon.setImageResource(2130839757);
            this.step1Badge.setImageResource(2130839266);
            this.step1Text.setTextColor(this.getResources().getColor(2131558615));
        }
    }

    private void setStep2Style(boolean arg3) {
        if (arg3) {
            this.step2Icon.setImageResource(2130837684);
            this.step2Badge.setImageResource(2130839271);
            this.step2Text.setTextColor(this.getResources().getColor(2131558546));
        } else {
            this.step2Icon.setImageResource(2130837683);
            this.step2Badge.setImageResource(2130839270);
            this.step2Text.setTextColor(this.getResources().getColor(2131558615));
        }
    }

    private void setStep3Style(boolean arg3) {
        if (arg3) {
            this.step3Icon.setImageResource(2130839679);
            this.step3Badge.setImageResource(2130839269);
            this.step3Text.setTextColor(this.getResources().getColor(2131558546));
        } else {
            this.step3Icon.setImageResource(2130839678);
            this.step3Badge.setImageResource(2130839268);
            this.step3Text.setTextColor(this.getResources().getColor(2131558615));
        }
    }

    public boolean onOptionsItemSelected(MenuItem arg2) {
        this.handleBack();
        return super.onOptionsItemSelected(arg2);
    }

    private void handleBack() {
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
        switch (arg4) {
            case 1: {
                this.formPage1.setVisibility(View.VISIBLE);
                this.formPage2.setVisibility(View.GONE);
                this.step3Layout.setVisibility(View.GONE);
                this.titleView.setText(this.getString(2131166101));
                this.updateSimTip();
                // The step badges fill up to the current step: step 2 marks steps 1 and 2, step 3
                // marks all three.
                this.setStep1Style(true);
                this.setStep2Style(false);
                this.setStep3Style(false);
                break;
            }
            case 2: {
                this.formPage1.setVisibility(View.GONE);
                this.formPage2.setVisibility(View.VISIBLE);
                this.step3Layout.setVisibility(View.GONE);
                this.titleView.setText(this.getString(2131166101));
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
                this.titleView.setText(this.getString(2131165585));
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
        this.deviceInfo.autoReportMode = DeviceInfo.AUTO_REPORT_ON;
        this.queryAutoReportStatus();
    }

    void loadBankCard(String arg3) {
        // Empty numbers are ignored, and no lookup starts while verifying or sending is set.
        // verifying is set before the task is queued.
        if ((!StringUtils.isEmpty(arg3)) && (!this.verifying) && (!this.sending)) {
            this.verifying = true;
            TaskExecutor.execute(new LoadBankCardTask(this, arg3));
        }
    }

    /**
     * Copies every field into the member strings first, even when a check fails, and
     * saveSecrecyInfo reads them from there. Checks run in this order and only the first failure
     * is shown.
     */
    private boolean validateInputs() {
        this.realName = this.realNameEdit.getText().toString();
        this.idCardNo = this.idCardEdit.getText().toString();
        this.phoneNumber = this.phoneEdit.getText().toString();
        this.bankCardNo = this.bankCardEdit.getText().toString();
        this.bankInfo = this.bankInfoEdit.getText().toString();

        boolean rst = false;

        if (StringUtils.isEmpty(this.realName)) {
            ToastUtils.show(2131166777);
            return rst;
        } else if (StringUtils.isEmpty(this.phoneNumber)) {
            ToastUtils.show(2131166779);
            return rst;
        } else if (!PhoneValidator.isValidPhoneWithCode("+86", this.phoneNumber)) {
            ToastUtils.show(2131166780);
            return rst;
        } else if (StringUtils.isEmpty(this.idCardNo)) {
            ToastUtils.show(2131166774);
            return rst;
        } else if (StringUtils.isEmpty(this.bankCardNo)) {
            ToastUtils.show(2131166771);
            return rst;
        } else if (StringUtils.isEmpty(this.bankInfo)) {
            ToastUtils.show(2131166767);
            return rst;
        } else if (!IdCardUtils.isValidIdCard(this.idCardNo)) {
            ToastUtils.show(2131166912);
            return rst;
        } else if (!IdCardUtils.passesLuhnCheck(this.bankCardNo)) {
            ToastUtils.show(2131166911);
            return rst;
        } else {
            rst = true;
            return rst;
        }
    }

    protected void onActivityResult(int arg3, int arg4, Intent arg5) {
        // Only RESULT_OK from the phone check (request 101) is handled; arg5 must then be
        // non-null.
        if (arg4 == RESULT_OK) {
            switch (arg3) {
                case 101: {
                    this.phoneNumber = arg5.getStringExtra("extra_number");
                    this.areaCode = arg5.getStringExtra("extra_area_code");
                    // Both an empty code and the literal text "null" become an empty area code.
                    if ((!StringUtils.isEmpty(this.areaCode)) && (!"null".equals(this.areaCode))) {
                    } else {
                        this.areaCode = "";
                    }

                    this.phoneEdit.setText(this.phoneNumber);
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
        // FLAG_ACTIVITY_SINGLE_TOP, so no second copy of the verify screen is stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(i, 101);
    }

    final void onConfirm() {
        if (this.validateInputs()) {
            // Verification is skipped when the stored temporary contact already contains the typed
            // number as a substring. getTemporaryContact must not return null here.
            if (SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact().contains(this.phoneEdit.getText().toString())) {
                this.saveSecrecyInfo();
            } else {
                this.startVerifyPhone();
            }
        }
    }

    /**
     * Copies the values gathered by validateInputs into the shared SecrecyInfo before the upload;
     * phone and area code are not stored here.
     */
    public void saveSecrecyInfo() {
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
