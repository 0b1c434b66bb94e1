/*
 * Binds a phone number with an SMS code in two steps. First, submitPhoneBinding checks the area
 * code and number, starts a 60-second countdown and runs PhoneCodeTask. Then submitCode checks
 * that the code is four characters and runs PhoneBindTask with the area code and number joined by
 * a hyphen. Extras can prefill the number and area code and choose a bind type: type 2 turns home
 * and back into a logout that returns to MainActivity, while other types return a cancel result
 * with the number. An SmsObserver on the SMS provider is given the code field; it and the
 * countdown timer are released in onDestroy.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.PhoneCodeEditText;

import java.util.Timer;
import java.util.TimerTask;

public class VerfyPhoneActivity extends AbsActionbarActivity {
    /** 是否前台 */
    protected static boolean isForeground = false;

    /**
     * Set from the extra at start and replaced by the trimmed typed number in submitPhoneBinding;
     * submitCode sends whichever value it holds at that moment.
     */
    String phoneNumber;
    EditText codeEdit;
    private LinearLayout hintLayout;
    PhoneCodeEditText areaCodeEdit;
    private EditText phoneEdit;
    TextView nextButton;
    TextView resendButton;
    private String areaCode;
    private String smsCode;
    private SmsObserver smsObserver;
    private int bindPhoneType;
    private int startFlag = 0;

    /**
     * Seconds left on the resend countdown. It is written on the Timer thread and read on the main
     * thread, where any value above 0 keeps next from becoming clickable again.
     */
    int retryCount;

    /**
     * Created with the activity on the main thread, so countdownTask posts run there and may touch
     * views.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new CountdownRunnable(this);
    private Timer countdownTimer;

    protected void onCreate(Bundle savedInstanceState) {
        isForeground = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfy_phone);
        getSupportActionBar().setTitle(R.string.bind_new_phone);
        bindViews();
        // readExtras must run before fillPhoneFields, which reads the areaCode and phoneNumber it
        // sets.
        readExtras();
        fillPhoneFields();
        bindListeners();

        smsObserver = new SmsObserver(this, new Handler(), this, codeEdit);
        // Observes the SMS provider and its descendants; the registration is undone in onDestroy.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    private void fillPhoneFields() {
        if (!StringUtils.isEmpty(areaCode)) areaCodeEdit.setText(areaCode);
        if (!StringUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneNumber.length());
        }
    }

    private void readExtras() {
        Intent it = getIntent();
        phoneNumber = it.getStringExtra("extra_number");
        areaCode = it.getStringExtra("extra_area_code");
        startFlag = it.getIntExtra("extra_start_flag",0);
        bindPhoneType = it.getIntExtra("extra_bind_phone_type", 0);
        // A literal "null" string is treated like a missing area code, so fillPhoneFields leaves
        // that field as laid out.
        if (StringUtils.isEmpty(areaCode) || "null".equals(areaCode)) {
            areaCode = "";
        }
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new CodeSendClickListener(this));
        resendButton.setOnClickListener(new CodeSubmitClickListener(this));
    }

    final void submitCode() {
        smsCode = codeEdit.getText().toString();
        // Only length is checked, and exactly four characters pass: "123" or "12345" get an error
        // on the field, while "1234" goes on.
        if(smsCode.length()!=4) {
            codeEdit.requestFocus();
            codeEdit.setError(getString(R.string.verification_code_illegal));
            return;
        }
        setVerifyingState(phoneNumber, smsCode);
    }

    /**
     * 设置正在验证中的各View状态
     */
    private void setVerifyingState(String phoneNo, String code) {
        // Resend and next stay disabled here. PhoneBindTask enables them again on a failure; with
        // no number or code no task runs, so they are enabled again at once.
        resendButton.setEnabled(false);
        nextButton.setClickable(false);
        if (!StringUtils.isEmpty(phoneNo) && !StringUtils.isEmpty(code)) {
            // The task receives one string made of the formatted area code, a hyphen and phoneNo,
            // along with the code.
            TaskExecutor.execute(new PhoneBindTask(this, areaCodeEdit.getFormattedCode(true) + "-" + phoneNo, code));
        } else {
            resendButton.setEnabled(true);
            // Next becomes clickable again only once the countdown has run out; while seconds
            // remain it stays off.
            nextButton.setClickable(retryCount <= 0);
        }
    }

    final void submitPhoneBinding() {
        if (!validateInput()) {
            return;
        }
        // Next is disabled before the request, so a second tap cannot start another countdown and
        // task.
        nextButton.setClickable(false);
        phoneNumber = phoneEdit.getText().toString().trim();
        String formattedCode = areaCodeEdit.getFormattedCode(true);
        startCountdown();
        TaskExecutor.execute(new PhoneCodeTask(this, formattedCode));
    }

    /**
     * Counts retryCount down once a second, showing each tick through countdownTask.
     */
    private void startCountdown() {
        // Cancelling first drops any earlier timer, so a restart never leaves two timers
        // decrementing retryCount.
        cancelCountdown();
        retryCount = 60;
        // Posting at once shows 60 before the first tick.
        handler.post(countdownTask);
        countdownTimer = new Timer();
        // The first tick comes after 1 s, then one every second. After 60 ticks retryCount is 0,
        // that value is posted, and the task cancels itself. cancel() here stops this TimerTask,
        // not the Timer, whose thread ends in cancelCountdown.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                retryCount--;
                handler.post(countdownTask);
                if (retryCount <= 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        hintLayout = (LinearLayout) findViewById(R.id.phone_code_hint_layout);
        hintLayout.setVisibility(View.GONE);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        nextButton = (TextView) findViewById(R.id.verfy_phone_button);
        areaCodeEdit = (PhoneCodeEditText) findViewById(R.id.area_code_edit);
        resendButton = (TextView) findViewById(R.id.resend_phone_button);

        phoneEdit.requestFocus();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Bind type 2 logs out instead of returning; the break skips the cancel result
                // below.
                if(bindPhoneType == 2){
                    logoutAndReturn();
                    break;
                }
                // Other bind types hand back the current number and the formatted area code with
                // RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("extra_number", phoneNumber);
                intent.putExtra("extra_area_code", areaCodeEdit.getFormattedCode(true));
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
        }
        // Returns true for every item, so other items never reach the superclass.
        return true;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is caught on key release only for bind type 2; other types keep the default back
        // handling.
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK && bindPhoneType == 2){
            logoutAndReturn();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    private boolean validateInput() {
        // An invalid area code only moves focus to its field, with no message, while an invalid
        // number shows a toast instead.
        if (!areaCodeEdit.isValidCode()) {
            areaCodeEdit.requestFocus();
            return false;
        }
        if (!PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.show(getString(R.string.phone_number_illegal));
            return false;
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no ticks are posted after destroy, and unregisters the observer
        // registered in onCreate.
        cancelCountdown();
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * 注销并返回
     */
    private void logoutAndReturn() {
        User curUser = SdkManager.getInstance().userManager.getCurrentUser();
        // Only a present user is marked logged out and announced through notifyMessage.
        // UserUpdateTask and the return to MainActivity run either way, with curUser possibly
        // null.
        if (curUser != null) {
            curUser.isLogon = false;
            curUser.isManualLogout = true;
            SdkManager.getInstance().userManager.notifyMessage(655362, null);
        }
        TaskExecutor.execute(new UserUpdateTask(this, curUser));
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity if it is already on top; this activity then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        // onStart and onStop keep the static flag in step with whether the screen is started,
        // alongside the set in onCreate.
        isForeground = true;
        super.onStart();
    }
    @Override
    protected void onStop() {
        isForeground = false;
        super.onStop();
    }
}
