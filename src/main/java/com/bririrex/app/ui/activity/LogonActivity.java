/*
 * Shows the sign-in screen and runs every way of signing in from it. onCreate reads the launch
 * extras, fills the form from the last signed-in user, routes the clickable views to onClick, and
 * registers for the login-complete event. onClick first checks the device connection. It then
 * submits a phone, email or plain-account login through a LoginTask, opens registration or
 * password reset, or starts Weibo, loginChecker, Facebook, Twitter or Instagram sign-in. Results
 * return through onActivityResult and onEvent. The isSimpleMode flag changes which fields are
 * shown, how input is validated and how the login name is built, and onDestroy undoes the
 * registrations.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.WechatLoginManager;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.social.FacebookMgr;
import com.bririrex.app.ui.social.InstagramMgr;
import com.bririrex.app.ui.social.TwitterMgr;
import com.bririrex.app.ui.widget.PhoneCodeEditText;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;

import java.io.File;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LogonActivity extends AbsActionbarActivity implements
		OnClickListener, EventListener {
	private EditText accountEdit;
	// 当前用户头像
	private ImageView avatarView;
	/**
	 * Kept in fields so onDestroy can detach the same instances that bindListeners attached.
	 */
	private TextWatcher accountTextWatcher, passwordTextWatcher;
	EditText passwordEdit;
	private PhoneCodeEditText phoneCodeEdit;
	private TextView loginButton;
	private View thirdPartyLoginView;
	private View weiboLoginView;
	// 空白占位
	private View emptyActionView;
	private View loginModeView;
	private TextView resetPasswordView, registerView;
	/**
	 * Package-private so other classes in the package can set it; DismissRunnable and onDestroy
	 * dismiss it and reset it to null.
	 */
	LoadingDialog progressDialog;
	// 第三方登录检查
	private WechatLoginManager loginChecker;
	/**
	 * True only when the "extras_login_mode" extra is 1, which is what the change-mode click
	 * passes when it starts a second LogonActivity.
	 */
	boolean isSimpleMode = false;
	// 微博相关配置信息
	String weiboAppKey;
	private String weiboRedirectUrl, weiboScope;
	private AuthInfo weiboAuthInfo;
	/**
	 * Created on the first authorizeWeibo call and reused afterwards; onActivityResult forwards
	 * SSO results to it only once it exists.
	 */
	private SsoHandler weiboSsoHandler = null;
	/**
	 * When true, onResume and onRestart do not close the screen for an existing login, and onEvent
	 * leaves the progress dialog open.
	 */
	boolean jumpFromIntro = false;
	/**
	 * Handed to LoginRedirect.removeCallback in onDestroy; it is null when the launch intent has
	 * no such extra.
	 */
	String callbackKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_logon);
		getSupportActionBar().setTitle(R.string.app_logon);
		// A missing extra reads as 0, so any launch without mode 1 uses the normal phone form.
		isSimpleMode = getIntent().getIntExtra("extras_login_mode", 0) == 1 ? true
				: false;
		callbackKey = getIntent().getStringExtra("extras_login_call_back_key");

		// 微博相关配置信息
		weiboAppKey = this.getString(R.string.weibo_key);
		weiboRedirectUrl = this.getString(R.string.weibo_redirect_url);
		weiboScope = this.getString(R.string.weibo_scope);

		avatarView = (ImageView) findViewById(R.id.avatar_img);
		passwordEdit = (EditText) findViewById(R.id.pwd_edit);
		// The field accepts at most 20 characters, and validateInput separately requires at least
		// 6.
		passwordEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });
		phoneCodeEdit = (PhoneCodeEditText) findViewById(R.id.phoneCodeEdit);
		accountEdit = (EditText) findViewById(R.id.account_edit);
		// Focus starts on the account field; fillLastAccount may move it to the password field
		// when it prefills a number.
		accountEdit.requestFocus();

		loginButton = (TextView) findViewById(R.id.sign_confirm);
		thirdPartyLoginView = findViewById(R.id.root_login_button);
		weiboLoginView = findViewById(R.id.weibo_login);
		emptyActionView = findViewById(R.id.logon_ac_space);
		loginModeView = findViewById(R.id.logon_ac_change_mode);
		resetPasswordView = (TextView) findViewById(R.id.reset_pwd_button);
		registerView = (TextView) findViewById(R.id.register_button);
		resetPasswordView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		registerView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);

		jumpFromIntro = getIntent().getBooleanExtra("isJumpIntro", false);

		loginChecker = new WechatLoginManager();

		// fillLastAccount runs before bindListeners, so its setText calls finish before the text
		// watchers are attached. The sign-up extras below are set after binding, so the watchers
		// do see them.
		fillLastAccount();
		bindListeners();
		// Opened by the sign-up screen with the new account's email and password.
		if (getIntent().hasExtra("regist_email")) {
			accountEdit.setText(getIntent().getStringExtra("regist_email"));
			passwordEdit.setText(getIntent().getStringExtra("regist_pwd"));
		}

		// fillLastAccount may already have hidden this block in simple mode.
		if (!CapabilityChecker.isSupported(null)){
			findViewById(R.id.ac_fblogin_view).setVisibility(View.GONE);
		}
		// Runs last, so its visibility and input-type settings override anything fillLastAccount
		// set on the same views.
		initLayout();
		// 监听登录完成事件
		SdkManager.getInstance().userManager
				.register(655361, this);
	}
	
	/**
	 * In the lite version the form becomes email-only, regardless of isSimpleMode, and the icon
	 * row replaces the third-party layout. Otherwise the layout is the reverse, and simple mode
	 * also hides the change-mode line and asks for a plain account.
	 */
	private void initLayout(){
		if(SdkConfig.isLiteVersion()){
			phoneCodeEdit.setVisibility(View.GONE);
			accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			accountEdit.setHint(R.string.hint_email);

			findViewById(R.id.logon_third_layout).setVisibility(View.GONE);
			findViewById(R.id.activity_logon_line).setVisibility(View.VISIBLE);
			findViewById(R.id.ac_icon_google).setVisibility(View.VISIBLE);

			findViewById(R.id.ac_fb_on).setVisibility(View.VISIBLE);
			findViewById(R.id.ac_tt_on).setVisibility(View.VISIBLE);
			findViewById(R.id.ac_weibo_on).setVisibility(View.VISIBLE);
			findViewById(R.id.logon_ac_change_line).setVisibility(View.GONE);
		}else{
			findViewById(R.id.logon_third_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.activity_logon_line).setVisibility(View.GONE);
			findViewById(R.id.ac_icon_google).setVisibility(View.GONE);
			
			findViewById(R.id.ac_fb_on).setVisibility(View.GONE);
			findViewById(R.id.ac_tt_on).setVisibility(View.GONE);
			findViewById(R.id.ac_weibo_on).setVisibility(View.GONE);			
			findViewById(R.id.logon_ac_change_line).setVisibility(View.VISIBLE);
			if(isSimpleMode){
				findViewById(R.id.logon_ac_change_line).setVisibility(View.GONE);
				accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				accountEdit.setHint(R.string.account);
			}
		}
	}

	/**
	 * 根据上次登录的用户填充账号和头像
	 */
	private void fillLastAccount() {
		// In simple mode the fields stay empty, and the phone code, tips, link layout and Facebook
		// block are hidden.
		if (isSimpleMode) {
			phoneCodeEdit.setVisibility(View.GONE);
			findViewById(R.id.textview_tips).setVisibility(View.GONE);
			findViewById(R.id.logon_link_layout).setVisibility(View.GONE);
			findViewById(R.id.ac_fblogin_view).setVisibility(View.GONE);
		} else {
			User user = SdkManager.getInstance().userManager.getCurrentUser();
			if (user != null) {
				if (!StringUtils.isEmpty(user.loginName)) {
					// Third-party accounts are recognised only by these prefixes and get no
					// prefill, but the avatar below is still loaded for them.
					if (user.loginName.startsWith("wechat-") || user.loginName.startsWith("weibo-")
							|| user.loginName.startsWith("twitter-")
							|| user.loginName.startsWith("instagram-")
							|| user.loginName.startsWith("facebook-")) {
						// 第三方账号不回填
					} else {
						if (user.loginName.contains("-")) {
							// Saved login names have the form "<code>-<number>" (see
							// submitLogin), so split[1] is the bare number. For "86-5551234"
							// that is "5551234", and for "a-b-c" it is "b".
							String[] split = user.loginName.split("-");
							if (split.length >= 2) {
								accountEdit.setText(split[1]);
								passwordEdit.requestFocus();
							}
						}
						// Falls back to the login name when phoneNo is empty and the login name
						// passes the phone check. A value such as "86-5551234" then sets code 86
						// and number 5551234, overwriting the text set above. A value without
						// exactly one dash, such as "5551234", leaves the text and refocuses the
						// account field.
						String phoneNo = user.phoneNo;
						if(TextUtils.isEmpty(phoneNo) && PhoneValidator.isValidPhone(user.loginName)){
							phoneNo = user.loginName;
						}
						if (!TextUtils.isEmpty(phoneNo)) {
							String[] split = phoneNo.split("-");
							if (split.length == 2) {
								// phoneNo格式：区号-号码
								phoneCodeEdit.setText(split[0]);
								accountEdit.setText(split[1]);
								passwordEdit.requestFocus();
							} else {
								accountEdit.requestFocus();
							}
						}
					}
				}
				// The cached image is shown only if the file still exists; otherwise the layout's
				// default image stays.
				if (!StringUtils.isEmpty(user.localCoverPath)) {
					File f = new File(user.localCoverPath);
					if (f.exists())
						avatarView.setImageDrawable(Drawable
								.createFromPath(user.localCoverPath));
				}
			}
		}
	}

	/**
	 * All buttons share onClick, which switches on the view id.
	 */
	private void bindListeners() {
		// account改变事件
		accountTextWatcher = new AccountTextWatcher(this);
		accountEdit.addTextChangedListener(accountTextWatcher);
		// password改变事件
		passwordTextWatcher = new LogonPasswordWatcher(this);
		passwordEdit.addTextChangedListener(passwordTextWatcher);

		loginButton.setOnClickListener(this);
		thirdPartyLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
		emptyActionView.setOnClickListener(this);
		loginModeView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		resetPasswordView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		this.findViewById(R.id.ac_fb_login).setOnClickListener(this);
		this.findViewById(R.id.ac_tt_login).setOnClickListener(this);
		this.findViewById(R.id.ac_ins_login).setOnClickListener(this);
		this.findViewById(R.id.ac_gg_login).setOnClickListener(this);

		// The Instagram button stays visible only for the Custom_roadeyes product type.
		if (SdkConfig.productType != ProductType.Custom_roadeyes) {
			this.findViewById(R.id.ac_ins_login).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Returns RESULT_CANCELED, which a parent LogonActivity waiting on request code 18 treats
		// as a reason to stay open.
		case android.R.id.home: // 点击返回
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	// 校验input
	private boolean validateInput() {
		boolean validateInput = false;
		String account = accountEdit.getText().toString();

		if (isSimpleMode) {// for simple mode
			if (StringUtils.isEmpty(account)) {
				accountEdit.setError(getString(R.string.input_account));
				return validateInput;
			}
		} else {
			//简版只支持邮箱登录
			if(SdkConfig.isLiteVersion()){
				if(!PhoneValidator.isValidEmail(accountEdit.getText().toString())){
					accountEdit.requestFocus();
					accountEdit.setError(getString(R.string.validator_email));
					return validateInput;
				}
			}else{
				if (!phoneCodeEdit.isValidCode()) {
					phoneCodeEdit.requestFocus();
					return validateInput;
				}
				// The check uses getFormattedCode(false), while submitLogin builds the stored name
				// from getFormattedCode(true).
				if (!PhoneValidator.isValidPhoneWithCode(phoneCodeEdit.getFormattedCode(false), accountEdit.getText().toString())) {
					accountEdit.requestFocus();
					accountEdit.setError(getString(R.string.validator_phone));
					return validateInput;
				}
			}
		}
		// 校验密码长度
		if (passwordEdit.getText().toString().length() < 6) {
			passwordEdit.setError(MessageFormat.format(
					getString(R.string.input_error_pwd_hint),
					6));
			return validateInput;
		}
		validateInput = true;
		return validateInput;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An account that is already signed in, when the screen did not come from the intro,
		// produces a toast and closes the screen.
		if (SdkManager.getInstance().userManager.isLogon() && !jumpFromIntro) {
			ToastUtils.show(R.string.account_is_login_success_change);
			finish();
		}
	}

	/**
	 * Validates the form, then builds a User and runs a LoginTask through TaskExecutor. The phone
	 * login name is "<formatted code>-<number>", the same shape fillLastAccount splits.
	 */
	protected void submitLogin() {
		if (!validateInput()) {
			return;
		}
		User user = new User();
		// 设置account
		String prefix = "";
		// Outside simple mode the name is the code and the number joined by "-"; if
		// getFormattedCode(true) returns 86, number 5551234 gives "86-5551234".
		if (!isSimpleMode) { // for phone number
			prefix = phoneCodeEdit.getFormattedCode(true) + "-";
		}
		
		//简版邮箱登录
		if(SdkConfig.isLiteVersion()){
			user.loginName = accountEdit.getText().toString();	
		}else{
			user.loginName = prefix + accountEdit.getText().toString();
		}
		// 设置password
		user.plainPassword = passwordEdit.getText().toString();
		// The login runs through TaskExecutor with a reference to this activity; the form is not
		// cleared here.
		TaskExecutor.execute(new LoginTask(LogonActivity.this, user));
	}

	/**
	 * 开始第三方登录
	 */
	private void doThirdPartyLogin() {
		// When loginChecker is not available, no login starts and the pl_install_wchat toast is
		// shown instead.
		if (loginChecker.isAvailable()) {
			loginChecker.start();
		} else {
			ToastUtils.show(R.string.pl_install_wchat);
		}
	}

	/**
	 * A new AuthInfo is built on every call, but an existing SsoHandler keeps the AuthInfo it was
	 * created with.
	 */
	private void authorizeWeibo() {
		weiboAuthInfo = new AuthInfo(this, weiboAppKey, weiboRedirectUrl,
				weiboScope);// 微博授权帮助类
		if (weiboAuthInfo != null && weiboSsoHandler == null) {
			weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);
		}
		if (weiboSsoHandler != null) {
			weiboSsoHandler.authorize(new WeiboAuthCallback(this));
		}
	}

	/**
	 * 空白操作项
	 */
	private void onEmptyAction() {

	}

	private void openRegister() {
		// In lite, request code 26 lets onActivityResult fill the account and password from the
		// returned extras; otherwise no result comes back to this screen.
		if(SdkConfig.isLiteVersion()){
			Intent intent = new Intent(this, AccountRegistActivity.class);
			startActivityForResult(intent, 26);
		}else{
			Intent i = new Intent(LogonActivity.this, AccountRegistActivity.class);
			this.startActivity(i);
		}
	}

	private void openResetPassword() {
		// Uses the same request code 26 as registration, so a returned regist_email and regist_pwd
		// also fill the form.
		if(SdkConfig.isLiteVersion()){
			Intent intent = new Intent(this, SignResetActivity.class);
			startActivityForResult(intent, 26);
		}else{
			Intent i = new Intent(LogonActivity.this, SignResetActivity.class);
			this.startActivity(i);
		}		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		User cu = SdkManager.getInstance().userManager.getCurrentUser();
		// Mirrors the onResume check but reads the user's isLogon field; the finish override makes
		// a second finish call harmless.
		if (cu != null && cu.isLogon && !jumpFromIntro) {
			finish();
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// A click without a network shows a short loading dialog and is replayed through
		// LogonCallback once the network is up. The switch below only runs when it is already up.
		if (!DeviceConnector.isDeviceConnected()) {
			LoadingDialog.create(this, getString(R.string.loading_value_check))
					.setDuration(50);
			DeviceConnector.setConnectCallback(new LogonCallback(this, v));
			return;
		}

		// Reached only with a connected device; root_login_button and ac_gg_login share the same
		// handler.
		switch (v.getId()) {
		case R.id.sign_confirm:
			submitLogin();
			break;
		case R.id.register_button: // 注册
			openRegister();
			break;
		case R.id.reset_pwd_button: // 重置密码
			openResetPassword();
			break;
		case R.id.weibo_login:
			authorizeWeibo();
			break;
		case R.id.root_login_button: // 第三方登录
		case R.id.ac_gg_login:
			doThirdPartyLogin();
			break;
		case R.id.logon_ac_space:
			this.onEmptyAction();
			break;
		// Opens a second LogonActivity in simple mode. If that one ends with any result except
		// RESULT_CANCELED, onActivityResult closes this one too.
		case R.id.logon_ac_change_mode:
			Intent intent = new Intent(this, LogonActivity.class);
			intent.putExtra("extras_login_mode", 1);
			startActivityForResult(intent, 18);
			break;
		case R.id.ac_fb_login:
			FacebookMgr.getInstance().login();
			break;
		case R.id.ac_tt_login:
			TwitterMgr.getInstance().login();
			break;
		case R.id.ac_ins_login:
			InstagramMgr.getInstance().startLogin();
			break;
		// The local path is passed only when the cached file exists; otherwise both extras are
		// empty strings.
		case R.id.avatar_img:
			User user = SdkManager.getInstance().userManager.getCurrentUser();
			String localPath = "";
			if (user != null) {
				if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists())
					localPath = user.localCoverPath;
			}
			Intent avataIntent = new Intent(LogonActivity.this, AvataActivity.class);
			avataIntent.putExtra("avata_remote", "");
			avataIntent.putExtra("avata_local", localPath);
			startActivity(avataIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the LoginRedirect callback, the dialog, the watchers and the event registration
		// before the base teardown.
		LoginRedirect.removeCallback(callbackKey);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (accountEdit != null && accountTextWatcher != null) {
			accountEdit.removeTextChangedListener(accountTextWatcher);
		}
		if (passwordEdit != null && passwordTextWatcher != null) {
			passwordEdit.removeTextChangedListener(passwordTextWatcher);
		}
		SdkManager.getInstance().userManager.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 18 comes from the change-mode launch, and code 26 from registration or reset in
		// lite.
		if (18 == requestCode) {
			if (resultCode != RESULT_CANCELED) {
				finish();
			}
		} else if (26 == requestCode) {
			// A missing extra reads as null, and setText(null) leaves the field empty.
			if (data != null) {
				String accoutName = data.getStringExtra("regist_email");
				String password = data.getStringExtra("regist_pwd");
				accountEdit.setText(accoutName);
				passwordEdit.setText(password);
			}
		} else {
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			if (weiboSsoHandler != null) {
				// Every other request code is forwarded unchanged to the Weibo handler, if it
				// exists, and to the Facebook and Twitter managers.
				weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			FacebookMgr.getInstance().onActivityResult(requestCode, resultCode,
					data);
			TwitterMgr.getInstance().onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * 微博登录，处理用户
	 */
	void handleWeiboUser(String data) {
		try {
			JSONObject joUser = new JSONObject(data);
			ThridAuthInfo usr = new ThridAuthInfo();
			usr.nickName = joUser.optString("screen_name");
			String gender = joUser.optString("gender", "n");
			if (gender.equals("m"))
				usr.sex = 1;
			else if (gender.equals("f"))
				usr.sex = 2;
			else
				usr.sex = 0;
			usr.headImgUrl = joUser.optString("avatar_large");
			usr.uid = joUser.optString("id");
			usr.location = joUser.optString("location");
			usr.des = joUser.optString("description");

			User appUser = new User();
			appUser.authType = 2;
			appUser.uid = usr.uid;
			appUser.nickName = EmojiconHelper.convertToString(
					VApplication.getAppContext(), usr.nickName);
			// Read before the login call so CacheUtils.updateUser receives both the previous user
			// and the newly signed-in one.
			User currentUser = SdkManager.getInstance().userManager
					.getCurrentUser();
			// An empty uid skips the login with no toast and no log entry.
			if (!StringUtils.isEmpty(appUser.uid)) {
				// Only a return value of 0 counts as success; any other value logs the failure and
				// shows login_failed.
				if (SdkManager.getInstance().userManager.login(appUser) == 0) {
					User mlocalUser = SdkManager.getInstance().userManager
							.getCurrentUser();
					Logger.info("LogonActivity", "third logon success.");
					CacheUtils.updateUser(mlocalUser, currentUser);
					// A missing nickname or cover means the whole profile is filled from Weibo,
					// saved through userDao and pushed with updateUserInfo. Otherwise only the
					// cover is refreshed, and only when isSinaAvatarUpdate agrees.
					if (StringUtils.isEmpty(mlocalUser.nickName)
							|| StringUtils.isEmpty(mlocalUser.coverPath)) {
						mlocalUser.authType = 2;
						mlocalUser.uid = usr.uid;
						mlocalUser.nickName = EmojiconHelper.convertToString(
								this, usr.nickName);
						mlocalUser.sex = usr.sex;
						mlocalUser.coverPath = usr.headImgUrl;
						mlocalUser.location = usr.location;
						mlocalUser.des = EmojiconHelper.convertToString(this,
								usr.des);
						SdkManager.getInstance().userManager
								.downloadCoverIfNeeded(mlocalUser);
						SdkManager.getInstance().userManager.userDao
								.update(mlocalUser);
						SdkManager.getInstance().userManager
								.updateUserInfo(mlocalUser);
					} else {
						if (isSinaAvatarUpdate(usr.headImgUrl, mlocalUser.coverPath)) {
							mlocalUser.coverPath = usr.headImgUrl;
							SdkManager.getInstance().userManager.downloadCover(mlocalUser, true);
							SdkManager.getInstance().userManager.updateUserInfo(mlocalUser);
						}
					}
				} else {
					Logger.info("LogonActivity", "third logon failed.");
					ToastUtils.show(R.string.login_failed);
				}
			}

		} catch (JSONException e) {
			Logger.error("LogonActivity", e);
		}
	}

	/**
	 * True only when both URLs are non-empty, differ ignoring case, and the old one starts with
	 * the fixed Weibo image-host prefix; an old cover on any other host gives false.
	 */
	private boolean isSinaAvatarUpdate(String newUrl, String oldUrl) {
		boolean result = false;
		if (!StringUtils.isEmpty(newUrl) && !StringUtils.isEmpty(oldUrl)
				&& !newUrl.equalsIgnoreCase(oldUrl)
				&& oldUrl.startsWith("http://tp2.sinaimg.cn")) {
			result = true;
		}
		return result;
	}

	/**
	 * Posted through runOnUiThread from onEvent, because the dialog must be touched on the UI
	 * thread.
	 */
	class DismissRunnable implements Runnable {
		@Override
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public boolean onEvent(int eventId, Object data) {
		switch (eventId) {
		// Handles only the login-complete id registered in onCreate and ignores every other id.
		case 655361:
			if (!jumpFromIntro) {
				runOnUiThread(new DismissRunnable());
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void finish() {
		// Skips the call if the activity is already finishing, since onResume, onRestart and
		// onActivityResult can each call finish.
		if (!isFinishing()) {
			super.finish();
		}
	}

}
