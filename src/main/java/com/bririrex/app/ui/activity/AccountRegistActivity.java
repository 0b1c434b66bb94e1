package com.bririrex.app.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.PhoneCodeEditText;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration screen. SdkConfig.useEmailAccount selects the email flow or the
 * phone-plus-verification-code flow.
 */
public class AccountRegistActivity extends AbsActionbarActivity {
	EditText accountEdit;
	EditText passwordEdit;
	ImageView clearPasswordView;
	ImageView clearAccountView;
    EditText vcodeEdit;
    TextView submitButton;
	TextView sendCodeButton;
	PhoneCodeEditText phoneCodeEdit;
	private TextWatcher accountWatcher;
	private TextWatcher passwordWatcher;
	private Context activityContext;
	private User pendingUser;
	private Timer countdownTimer;
	/**
	 * Seconds left in the countdown; it is decremented on the Timer thread and shown by updateTask
	 * on the main thread.
	 */
	int retryCount;
	LoadingDialog loadingDialog;
	boolean isJumpIntro = false;
	/**
	 * Created on the main thread with the activity, so posts from the Timer thread run updateTask
	 * there.
	 */
	private Handler handler = new Handler();
	private SmsObserver smsObserver;
    private Runnable updateTask = new AccountRegistCountdown(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_regist_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getSupportActionBar().setTitle(R.string.regist);
		activityContext = this;
		isJumpIntro = getIntent().getBooleanExtra("isJumpIntro", false);
		
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		clearPasswordView = (ImageView) findViewById(R.id.password_clear);
	    // Up to 20 characters; validateInput requires at least 6, so accepted passwords are 6 to
	    // 20 characters long.
	    passwordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		phoneCodeEdit = (PhoneCodeEditText)findViewById(R.id.country_code);
		accountEdit = (EditText) findViewById(R.id.edit_account);
        clearAccountView = (ImageView) findViewById(R.id.account_clear);
        accountEdit.requestFocus();
		sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
		vcodeEdit = (EditText) findViewById(R.id.edit_vcode);
        submitButton = (TextView)findViewById(R.id.submit_btn);
		View headLayout = findViewById(R.id.layout_head);
        headLayout.setVisibility(View.VISIBLE);
		setupListeners();
		adaptViewsToConfig();
		// The observer gets vcodeEdit and stays registered until onDestroy.
		smsObserver = new SmsObserver(this, new Handler(), this, vcodeEdit);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	/** 根据功能开关配置，实现界面的适配处理 */
	private void adaptViewsToConfig() {
		// Email mode hides the country code and code entry and shows the quick-login containers.
		// Phone mode does the reverse, except that the device container is made INVISIBLE and
		// keeps its layout space.
		if (SdkConfig.useEmailAccount) {
			accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			phoneCodeEdit.setVisibility(View.GONE);
			accountEdit.setHint(R.string.regist_input_hint_email);
			findViewById(R.id.layout_head).setVisibility(View.GONE);
			findViewById(R.id.tip_fast_login).setVisibility(View.VISIBLE);
			findViewById(R.id.sv_content).setVisibility(View.VISIBLE);
			findViewById(R.id.log_device_container).setVisibility(View.VISIBLE);
			findViewById(R.id.log_facebook_container).setVisibility(View.VISIBLE);
			findViewById(R.id.log_twitter_container).setVisibility(View.VISIBLE);
			findViewById(R.id.vcode_editor_group).setVisibility(View.GONE);
			
		} else {
			accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneCodeEdit.setVisibility(View.VISIBLE);
			accountEdit.setHint(R.string.regist_input_hint);
			findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
			findViewById(R.id.tip_fast_login).setVisibility(View.GONE);
			findViewById(R.id.sv_content).setVisibility(View.GONE);
			findViewById(R.id.log_device_container).setVisibility(View.INVISIBLE);
			findViewById(R.id.log_facebook_container).setVisibility(View.GONE);
			findViewById(R.id.log_twitter_container).setVisibility(View.GONE);
			findViewById(R.id.vcode_editor_group).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ifParent = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				ifParent = super.onOptionsItemSelected(item);
				break;
		}
		return ifParent;
	}

	private void setupListeners() {
		submitButton.setOnClickListener(new SignupClickListener(this));
	    accountWatcher = new RegistInputWatcher(this);
		accountEdit.addTextChangedListener(accountWatcher);
		passwordWatcher = new PasswordTextWatcher(this);
		passwordEdit.addTextChangedListener(passwordWatcher);
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
	}

	/**
	 * Stops at the first failing check and focuses that field, checking the account first and then
	 * the password. In phone mode an invalid country code only takes focus and shows no error
	 * text. A 5-character password fails, with password_check formatted using 6.
	 */
	private boolean validateInput() {
		boolean valid = false;
		if (SdkConfig.useEmailAccount) {
			if (!PhoneValidator.isValidEmail(accountEdit.getText().toString())) {
				accountEdit.requestFocus();
				accountEdit.setError(getString(R.string.account_email_invalid));
				return valid;
			}
		} else {
			if (!phoneCodeEdit.isValidCode()) {
				phoneCodeEdit.requestFocus();
				return valid;
			}
			if (!PhoneValidator.isValidPhoneWithCode(phoneCodeEdit.getFormattedCode(false), accountEdit.getText().toString())) {
				accountEdit.requestFocus();
				accountEdit.setError(getString(R.string.input_phone_valid));
				return valid;
			}
		}
		if (passwordEdit.getText().toString().length() < 6) {
			passwordEdit.requestFocus();
			passwordEdit.setError(MessageFormat.format(getString(R.string.password_check), 6));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The whole form, including the password, must pass before a code is requested. The send
	 * button stays unclickable while the countdown runs; RegistCheckTask sends the code off the UI
	 * thread and a failure ends the countdown.
	 */
	final void requestVerifyCode() {
		if (validateInput()) {
			sendCodeButton.setClickable(false);
			sendCodeButton.setTextColor(getResources().getColor(R.color.blue_nor));
			startCountdown();
			TaskExecutor.execute(new RegistCheckTask(this));
		}
	}

	/**
	 * Counts retryCount down once a second, showing each tick through updateTask.
	 */
	private void startCountdown() {
		// Cancelling first keeps a repeated request from running two timers.
		cancelCountdown();
		// updateTask shows 60 at once, then the task ticks every second from 59 down and cancels
		// itself after posting 0, which makes 61 posts in all.
		retryCount = 60;
		handler.post(updateTask);
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				retryCount--;
				handler.post(updateTask);
				if (retryCount <= 0) {
					cancel();
				}
			}
		}, 1000, 1000);
	}

    private void cancelCountdown() {
		if (countdownTimer != null) {
			// Set to null afterwards, so later calls do nothing.
			countdownTimer.purge();
			countdownTimer.cancel();
			countdownTimer = null;
		}
    }

	public void doSignup(View view) {
		if (validateInput()) {
			User user = new User();
			// In phone mode the login name is the formatted country code, a hyphen and the typed
			// number. In email mode the address fills loginName and nickName, and phoneNo is
			// empty.
			String phoneNo = phoneCodeEdit.getFormattedCode(true) + "-";
			if (SdkConfig.useEmailAccount) {
				user.email = accountEdit.getText().toString();
				user.loginName = user.email;
				user.nickName = user.email;
				user.phoneNo = "";
			} else {
				user.phoneNo = phoneNo + accountEdit.getText().toString();
				user.loginName = user.phoneNo;
				user.nickName = user.phoneNo;
				user.email = "";
			}
			user.plainPassword = passwordEdit.getText().toString();
			user.language = MessageCenter.getLanguage();
			if (!SdkConfig.useEmailAccount) {
				String vcode = vcodeEdit.getText().toString();
				// Phone mode needs exactly 4 characters; a wrong length returns before the
				// keyboard is hidden or registration starts.
				if (vcode.length() != 4) {
					vcodeEdit.requestFocus();
					vcodeEdit.setError(getString(R.string.verification_code_error));
					return;
				} else {
					user.vcode = vcode;
				}
			}
			hideSoftInput();
			startRegister(user);
		}
	}

	/**
	 * 开始注册
	 */
	private void startRegister(User user) {
		pendingUser = user;
		// Submit and send-code are locked while registration runs.
		submitButton.setEnabled(false);
		sendCodeButton.setClickable(false);
		sendCodeButton.setTextColor(getResources().getColor(R.color.blue_nor));
		if(loadingDialog==null){
			loadingDialog = LoadingDialog.create(this, getString(R.string.registing));
		}
		loadingDialog.setDuration(60);
		registerUser(user);
	}
	/**
	 * 注册操作
	 */
	private void registerUser(User user){
		// Only a RegistTask is constructed, and no reference to it is kept.
		new RegistTask(this, user);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden for each of the three fields, since any of them may hold focus.
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(vcodeEdit.getWindowToken(), 0);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover an onCreate that never reached setupListeners.
		if (accountEdit != null && accountWatcher != null) {
			accountEdit.removeTextChangedListener(accountWatcher);
		}
		if (passwordEdit != null && passwordWatcher != null) {
			passwordEdit.removeTextChangedListener(passwordWatcher);
		}
		// Stops the countdown so the timer thread posts no more ticks after the screen is gone.
		cancelCountdown();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

}
