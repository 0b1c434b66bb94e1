/*
 * Resets a password for either an email account or a phone account, with the mode taken from
 * SdkConfig.useEmailAccount. onCreate fills the account, country code and phone fields from the
 * current user unless the login name has a social-login prefix. It then wires the listeners, and
 * initLayout shows the fields for the active mode. validateInput checks the account and a minimum
 * password length. resetPassword starts a 120-second countdown, posted to the UI thread through
 * handler, and hands InputCheckTask to TaskExecutor; updateUser hands off ResetPasswordTask.
 * onDestroy stops the countdown and detaches the text watchers.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.PhoneCodeEditText;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SignResetActivity extends AbsActionbarActivity {
    PhoneCodeEditText phoneCodeInput;
    EditText accountInput;
    ImageView accountClearIcon;
    EditText passwordInput;
    ImageView passwordClearIcon;
    TextView sendCodeView;
    EditText codeInput;
    private TextView timerView;
    private TextWatcher accountWatcher;
    private TextWatcher passwordWatcher;
    User currentUser;
    LoadingDialog loadingDialog;
    /**
     * Seconds left before a code can be sent again. startCountdown resets it to 120, the timer
     * thread decrements it, and countdownRunnable reads it.
     */
    int countdownSeconds = 120;

    /**
     * Created while the activity is constructed, so it is bound to the main thread and posted
     * runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable countdownRunnable = new ResetCodeCountdownRunnable(this);
    /**
     * Null whenever no countdown is running.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.activity_signreset);
        this.getSupportActionBar().setTitle(R.string.sign_forget_password);

        phoneCodeInput = (PhoneCodeEditText) this.findViewById(R.id.signreset_pcine);
        accountInput = (EditText) this.findViewById(R.id.signreset_account_input);
        accountClearIcon = (ImageView) this.findViewById(R.id.signreset_account_clear);
        // The account field takes focus first; it moves to the password field when the account is
        // filled in below.
        accountInput.requestFocus();
        passwordInput = (EditText) this.findViewById(R.id.signreset_password_input);
        passwordClearIcon = (ImageView) this.findViewById(R.id.signreset_pwd_clear);
        // Caps the password at 20 characters. validateInput requires at least 6, so the valid
        // range is 6 to 20.
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        sendCodeView = (TextView) this.findViewById(R.id.signreset_send);
        codeInput = (EditText) this.findViewById(R.id.signreset_authcode_input);
        timerView = (TextView)this.findViewById(R.id.signreset_timer);

        User user = SdkManager.getInstance().userManager.getCurrentUser();

        // Only login names without one of the five social prefixes are filled in. For a name
        // containing "-", the part after the first dash is used: "a-b-c" gives "b".
        if(user!=null && user.loginName!=null && !(user.loginName.startsWith("wechat-") || user.loginName.startsWith("weibo-") || user.loginName.startsWith("twitter-") || user.loginName.startsWith("instagram-")|| user.loginName.startsWith("facebook-"))){
            if(user.loginName.contains("-")){
                String[] names =  user.loginName.split("-");
                if(names.length >=2){
                    accountInput.setText(names[1]);
                }else{
                    accountInput.setText(user.loginName);
                }
            }else{
                accountInput.setText(user.loginName);
            }

            // In email mode the clear icon stays invisible even though the field has text.
            if (SdkConfig.useEmailAccount) {
                accountClearIcon.setVisibility(View.INVISIBLE);
            } else {
                accountClearIcon.setVisibility(View.VISIBLE);
            }

            passwordInput.requestFocus();
            if(user.phoneNo != null){
                String[] phoneInfo = user.phoneNo.split("-");
                // Only a phone number of exactly two dash-separated parts is used. "c-n" puts c in
                // the code field and overwrites the account field with n.
                if(phoneInfo.length == 2){
                    phoneCodeInput.setText(phoneInfo[0]);
                    accountInput.setText(phoneInfo[1]);
                }
            }
        }

        this.bindListeners();
        this.initLayout();
    }

    private void initLayout() {
        // Email mode hides the phone rows and the code-field bottom line and shows the email rows
        // and tip; phone mode does the reverse.
        if (SdkConfig.useEmailAccount) {
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneCodeInput.setVisibility(View.GONE);
            accountInput.setHint(R.string.sign_resetpwd_input_emailhint);
            this.findViewById(R.id.signreset_phoneno_layout).setVisibility(View.GONE);
            this.findViewById(R.id.signreset_phoneno_bottom).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signreset_email_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signreset_email_bottom).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signreset_email_tip).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signreset_authcode_bottom).setVisibility(View.GONE);
        } else {
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneCodeInput.setVisibility(View.VISIBLE);
            accountInput.setHint(R.string.sign_resetpwd_input_phonehint);
            this.findViewById(R.id.signreset_phoneno_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.signreset_phoneno_bottom).setVisibility(View.GONE);
            this.findViewById(R.id.signreset_email_layout).setVisibility(View.GONE);
            this.findViewById(R.id.signreset_email_bottom).setVisibility(View.GONE);
            this.findViewById(R.id.signreset_email_tip).setVisibility(View.GONE);
            this.findViewById(R.id.signreset_authcode_bottom).setVisibility(View.VISIBLE);

        }
    }

    private void bindListeners() {
        sendCodeView.setOnClickListener(new ResetSubmitClickListener(this));
        // The timer label starts out ignoring taps, although a listener is attached.
        this.timerView.setClickable(false);
        this.timerView.setOnClickListener(new ResetCodeClickListener(this));

        accountWatcher = new VerifyTextWatcher(this);
        accountInput.addTextChangedListener(accountWatcher);
        passwordWatcher = new ResetPasswordTextWatcher(this);
        passwordInput.addTextChangedListener(passwordWatcher);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when every check passes. The first failing check focuses its field, and
     * the account and password fields also get an error message. In phone mode the country code is
     * checked before the number, and the number is validated together with that code.
     */
    final boolean validateInput() {
        if (SdkConfig.useEmailAccount) {
            if (!PhoneValidator.isValidEmail(accountInput.getText().toString())) {
                accountInput.requestFocus();
                accountInput.setError(this.getString(R.string.sign_resetpwd_hint_emailerror));
                return false;
            }
        } else {
            if (!phoneCodeInput.isValidCode()) {
                phoneCodeInput.requestFocus();
                return false;
            }
            if (!PhoneValidator.isValidPhoneWithCode(phoneCodeInput.getFormattedCode(false), accountInput.getText().toString())) {
                accountInput.requestFocus();
                accountInput.setError(this.getString(R.string.sign_resetpwd_hint_phoneerror));
                return false;
            }
        }

        // Example: "abc12" has 5 characters, so the field shows the hint with 6 inserted and the
        // method returns false.
        if (passwordInput.getText().toString().length() < 6) {
            passwordInput.requestFocus();
            passwordInput.setError(MessageFormat.format(this.getString(R.string.sign_hint_password), 6));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends the code to the account typed; the button counts down the seconds until it can send
     * again.
     */
    void resetPassword(String account) {
        startCountdown();
        TaskExecutor.execute(new InputCheckTask(this));
    }

    /**
     * Counts countdownSeconds down once a second, showing each tick through countdownRunnable.
     */
    private void startCountdown() {
        // Cancelling any running timer first keeps repeated sends from running two timers at once.
        cancelCountdown();
        countdownSeconds = 120;
        // The immediate post shows 120 before the first tick one second later.
        handler.post(countdownRunnable);
        countdownTimer = new Timer();
        // Ticks every second after a one-second delay. Each tick decrements the count and posts a
        // redraw, and the task cancels itself once the count reaches 0, after 120 ticks.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                handler.post(countdownRunnable);
                if (countdownSeconds <= 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            // Timer.cancel stops the timer's thread; setting the field to null makes a later call
            // do nothing.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    void updateUser(User user) {
        // The given user goes to ResetPasswordTask, which is handed to TaskExecutor.
        TaskExecutor.execute(new ResetPasswordTask(this, user));
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here ensures no further ticks are posted to the handler after the
        // screen is gone.
        cancelCountdown();
        // Each watcher is removed only if both it and its field were set up.
        if (accountInput != null && accountWatcher != null) {
            accountInput.removeTextChangedListener(accountWatcher);
        }
        if (passwordInput != null && passwordWatcher != null) {
            passwordInput.removeTextChangedListener(passwordWatcher);
        }
    }

}
