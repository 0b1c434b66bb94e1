/*
 * Builds a profile tab. onCreateView inflates the layout, wires the entry rows to this fragment's
 * onClick, hides rows by login state and SdkConfig flags, and subscribes to user, storage, cloud
 * and push events. onEvent turns those events into runnables posted to the UI thread or into
 * background count tasks, while onResume and onVisibilityChanged call refreshUserInfo to redraw
 * the header and queue count loading on TaskExecutor. The counter fields, user and menuStates are
 * shared between these paths, onClick gates navigation on them, and onDestroy unregisters the
 * fragment from every source it subscribed to.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ActiveMyActivity;
import com.bririrex.app.ui.activity.AvataActivity;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.activity.MineCollectActivity;
import com.bririrex.app.ui.activity.MineShareActivity;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.activity.PushMsgShowActivity;
import com.bririrex.app.ui.activity.SlideAboutActivity;
import com.bririrex.app.ui.activity.SlideSettingActivity;
import com.bririrex.app.ui.activity.TracesActivity;
import com.bririrex.app.ui.activity.UserFansActivity;
import com.bririrex.app.ui.activity.UserFollowActivity;
import com.bririrex.app.ui.activity.UserPointActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.activity.car.CarAboutActivity;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.popup.BitmapUtil;

import java.io.File;
import java.util.HashMap;

public class MineFragment4Car extends AbsTabFragment implements View.OnClickListener, EventListener {
	private View rootView;
	private ImageView storeEntryIcon;
	private ImageView updateBadge;
	private ImageView genderIcon;
	private TextView sexLabel;
	TextView settingsCountText;
	ImageView arrowIcon;
	private TextView pointsText;
	/**
	 * Signed-in user captured once in onCreateView; updatePoints and the avatar click read this
	 * field, while refreshUserInfo and the profile click fetch the current user afresh.
	 */
	User user;
	private TextView pointsLabel;
	private View pointsLayout;
	private View popupView;
	EmojiconTextView nicknameView;
	RelativeLayout contentLayout;
	View placeholderView;
	TextView loginPromptText;
	ImageView loginArrowIcon;
	CircleNetworkImageView avatarView;
	private EmojiconTextView descriptionView;
	private TextView worksCountText;
	private TextView collectCountText;
	private TextView fansCountText;
	private TextView followCountText;
	private Menu menu;
	/**
	 * Counters start at 0; worksCount gates the works entry and is passed to the profile page,
	 * traceCount gates the traces entry, and unreadMessageCount picks the message icon in
	 * updateMenuIcon.
	 */
	int worksCount = 0;
	int collectCount = 0;
	int shareCount = 0;
	int followCount = 0;
	int fansCount = 0;
	int unreadMessageCount = 0;
	int traceCount = 0;
	/**
	 * Badge flags keyed "update", "appStore" and "devStore", filled by refreshRedDots;
	 * hasOptionsMenuItems reports true when any of them is true.
	 */
	public HashMap<String, Boolean> menuStates = new HashMap<>();
	private Bitmap coverBitmap = null;
	private StorageManager storageManager;
	TrackManager paiyouManager;
	private ImageView designationIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with no parent, and rootView must be set before any findView
		// call, since findView returns null until then and the callers below use its result
		// without a null check.
		rootView = inflater.inflate(R.layout.fragment_mine_car, null);

		setVisible2(false);
		setTabView(rootView);

		storeEntryIcon = (ImageView) findView(R.id.store_badge);
		updateBadge = (ImageView) findView(R.id.update_badge);
		findView(R.id.mine_traces_entry).setOnClickListener(this);
		findView(R.id.mine_order_entry_car).setOnClickListener(this);
		findView(R.id.mine_extra_web_entry_car).setOnClickListener(this);
		findView(R.id.mine_settings_entry_car).setOnClickListener(this);
		findView(R.id.mine_shop_entry_car).setOnClickListener(this);
		findView(R.id.mine_works_entry2).setOnClickListener(this);
		findView(R.id.mine_collect_entry2).setOnClickListener(this);
		findView(R.id.mine_about_entry).setOnClickListener(this);
		findView(R.id.mine_collect_entry).setOnClickListener(this);
		findView(R.id.mine_works_entry).setOnClickListener(this);
		findView(R.id.mine_message_entry).setOnClickListener(this);
		findView(R.id.mine_car_extra_entry).setOnClickListener(this);
		findView(R.id.mine_points_entry).setOnClickListener(this);
		findView(R.id.mine_profile_entry).setOnClickListener(this);
		findView(R.id.mine_account_entry).setOnClickListener(this);
		findView(R.id.base_setting_layout_4car).setOnClickListener(this);
		findView(R.id.advanced_setting_layout_4car).setOnClickListener(this);
		findView(R.id.about_layout_4car).setOnClickListener(this);
		genderIcon = (ImageView)findView(R.id.mine_gender_icon);
		designationIcon = (ImageView)findView(R.id.fan_designation_icon);
		nicknameView = (EmojiconTextView) findView(R.id.nick_name_view);
		contentLayout = (RelativeLayout) findView(R.id.mine_car_content_layout);
		contentLayout.setOnClickListener(this);
		descriptionView = (EmojiconTextView)findView(R.id.description_view);
		
		worksCountText = (TextView) findView(R.id.works_count_text);
		collectCountText = (TextView) findView(R.id.collect_count_text);
		
		fansCountText = (TextView) findView(R.id.fans_count_text);
		fansCountText.setOnClickListener(this);
		followCountText = (TextView) findView(R.id.follow_count_text);
		followCountText.setOnClickListener(this);
		
		sexLabel = (TextView) findView(R.id.sex_label);
		settingsCountText = (TextView) findView(R.id.settings_count_text);
		arrowIcon = (ImageView) findView(R.id.arrow_icon);
		loginPromptText = (TextView) findView(R.id.login_prompt_text);
		loginArrowIcon = (ImageView) findView(R.id.login_arrow_icon);
		avatarView = (CircleNetworkImageView) findView(R.id.user_avatar_view);
		avatarView.setOnClickListener(this);
		avatarView.setBorderColor(getAppResources().getColor(R.color.text_on_dark));
		avatarView.setBorderWidth(DisplayUtil.dip2px(getContext(), 1.0F));
		// initMenuEntries needs contentLayout, assigned above, to swap in the login placeholder
		// when nobody is signed in.
		initMenuEntries();

		storageManager = SdkManager.getInstance().storageManager;
		paiyouManager = TrackManager.getDefault();

		user = SdkManager.getInstance().userManager.getCurrentUser();
		// Each register call pairs an event code with this listener; onEvent switches on the same
		// codes, so a code added here needs a matching case there, and onDestroy unregisters from
		// all four sources.
		SdkManager.getInstance().userManager.register(655361, this);
		SdkManager.getInstance().userManager.register(655362, this);
		SdkManager.getInstance().userManager.register(655363, this);
		storageManager.register(327936, this);
		storageManager.register(328192, this);
		SdkManager.getInstance().cloudManager.register(459009, this);
		SdkManager.getInstance().pushManager.register(917505, this);

		// initPopupView calls updatePoints, which reads user, so it has to come after user is
		// assigned above.
		initPopupView(inflater);

		// Blurs the default cover drawable with the given arguments; when no bitmap comes back,
		// the cover keeps the background set in the layout.
		coverBitmap = BitmapUtil.createBlurBitmap(getContext(), R.drawable.mine_cover_default, 12, 8.0F);
		if(coverBitmap!=null){
			rootView.findViewById(R.id.mine_cover_layout).setBackgroundDrawable(new BitmapDrawable(coverBitmap));
		}
		return rootView;
	}
	
	private void initPopupView(LayoutInflater inflater) {
		popupView = inflater.inflate(R.layout.points_popup, null);
		pointsLayout = popupView.findViewById(R.id.points_container);
		pointsText = (TextView)popupView.findViewById(R.id.points_value_text);
		pointsLabel = (TextView)popupView.findViewById(R.id.points_label_text);
		pointsText.setOnClickListener(this);
		pointsLabel.setOnClickListener(this);
		updatePoints();
	}

	final void updatePoints() {
		// Points show only when a user object exists, is logged on, has point data and the
		// capability check passes; otherwise both points views are GONE. Example: a logged-on user
		// whose point is null gets no points row.
		if(user!=null&&user.isLogon&&user.point!=null&&CapabilityChecker.isPointsSupported(null)){
			pointsText.setVisibility(View.VISIBLE);
			pointsLabel.setVisibility(View.VISIBLE);
			pointsText.setText(user.point.totalPoints + "");
		}else{
			pointsText.setVisibility(View.GONE);
			pointsLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header from the given user, which must be non-null since its fields are read
	 * without checks. The collect and works texts use the fragment's current counters, so the
	 * collectCount that refreshUserInfo has just zeroed appears as 0 here.
	 */
	void updateUserInfo(User user) {
		nicknameView.setString(user.nickName);
		descriptionView.setVisibility(View.VISIBLE);
		collectCountText.setText(String.format(getStringRes(R.string.collect_count_format), "" + collectCount));
		worksCountText.setText(String.format(getStringRes(R.string.works_count_format), "" + worksCount));
		if (!StringUtils.isEmpty(user.des)) {
			descriptionView.setString(user.des);
		} else {
			descriptionView.setString(getStringRes(R.string.signature_empty_hint));
		}
		// sex 1 and 2 pick the two gender drawables; any other value, such as 0, hides the icon
		// with INVISIBLE so the row keeps its space.
		if(user.sex==1){
			genderIcon.setVisibility(View.VISIBLE);
			genderIcon.setImageResource(R.drawable.gender_male);
		}else if(user.sex==2){
			genderIcon.setVisibility(View.VISIBLE);
			genderIcon.setImageResource(R.drawable.gender_female);
		}else{
			genderIcon.setVisibility(View.INVISIBLE);
		}
		
		// A local cover is used only when the path is non-empty and the file exists on disk; a
		// missing file falls back to the default avatar, and the remote coverPath is not consulted
		// here.
		if (!StringUtils.isEmpty(user.localCoverPath)&&new File(user.localCoverPath).exists()) {
			avatarView.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
		} else {
			avatarView.setImageResource(R.drawable.avatar_default);
		}
		updateDesignationIcon(user);
	}
	
	/**
	 * 更新用户头像标识图标
	 */
	private void updateDesignationIcon(User user){
		// Starts at -1 so that any designation type other than 5 leaves it non-positive and hides
		// the icon; type 5 yields a resource id, which is positive, and shows the team icon.
		int designationResId = -1;
		switch (user.getShowDesignationType()) {
		case 5:
			designationResId = R.drawable.designation_team_icon;
			break;
		}
		
		if(designationResId > 0){
			designationIcon.setVisibility(View.VISIBLE);
			designationIcon.setImageResource(designationResId);
		}else{
			designationIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getTabMenuView() {
		// Hands out the points popup built in initPopupView, whose two points views updatePoints
		// toggles and whose clicks land in this fragment's onClick.
		return popupView;
	}

	@SuppressWarnings("ResourceType")
	private void initMenuEntries() {
		// Appending the literal path means this string is never empty, so the entry's visibility
		// rests on the shop capability check; the same holds for the suggest URL below.
		String shopUrl = UserApiUrls.webBaseUrl + "/appweb/shopping/order.html";
		findView(R.id.mine_order_entry_car)
				.setVisibility(
						!StringUtils.isEmpty(shopUrl)
								&& CapabilityChecker.isShopEnabled(null) ? View.VISIBLE
								: View.GONE);
		String sugUrl = UserApiUrls.webBaseUrl + "/appweb/shopping/index.html";
		findView(R.id.mine_shop_entry).setVisibility(
				!StringUtils.isEmpty(sugUrl)
						&& CapabilityChecker.isSuggestEnabled(null) ? View.VISIBLE
						: View.GONE);
		findView(R.id.mine_extra_web_entry_car).setVisibility(View.GONE);
		
		((TextView) findView(R.id.mine_works_count)).setText(String.format(
				getStringRes(R.string.works_count_format), "0"));

		((TextView) findView(R.id.mine_collect_count)).setText(String.format(
				getStringRes(R.string.collect_count_format), "0"));

		((TextView) findView(R.id.mine_fans_count)).setText(String.format(
				getStringRes(R.string.fans_count_format), "0"));

		// not logged in: hide the header content and show a login placeholder instead
		if(!SdkManager.getInstance().userManager.isLogon()){
			// The child count is read before the placeholder is added, so the loop hides only the
			// existing header children and the placeholder stays visible.
			int count = contentLayout.getChildCount();
			for(int i=0;i<count;i++){
				contentLayout.getChildAt(i).setVisibility(View.GONE);
			}
			placeholderView = View.inflate(getActivity(), R.layout.login_prompt_view,null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, which turns on centering in the parent.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
			contentLayout.addView(placeholderView,layoutParams);
			placeholderView.setOnClickListener(new LogoutClickListener(this));
		}

		// Lite builds and non-advanced mode both collapse the content sections, move system_sets
		// down 12dp (converted to pixels by dip2px) and show the simple section; when both apply,
		// the second block repeats the same margin. The cast assumes system_sets sits in a
		// LinearLayout.
		if(SdkConfig.isLiteVersion()){
			findView(R.id.mine_content_layout).setVisibility(View.GONE);
			findView(R.id.mine_works_section).setVisibility(View.GONE);
			findView(R.id.mine_order_entry).setVisibility(View.GONE);
			findView(R.id.mine_shop_entry).setVisibility(View.GONE);
			findView(R.id.mine_share_section).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findView(R.id.system_sets).getLayoutParams();
			params.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
			findView(R.id.system_sets).setLayoutParams(params);
			findView(R.id.mine_simple_section).setVisibility(View.VISIBLE);
		}

		// The extra entry follows the camera flag here, but the non-advanced block below hides it
		// regardless of this result.
		if (!SdkConfig.isCameraEnabled()) {
			findView(R.id.mine_extra_entry).setVisibility(View.GONE);
		} else {
			findView(R.id.mine_extra_entry).setVisibility(View.VISIBLE);
		}

		if (!SdkConfig.isAdvancedMode()) {
			findView(R.id.mine_content_layout).setVisibility(View.GONE);
			findView(R.id.mine_works_section).setVisibility(View.GONE);
			findView(R.id.mine_extra_entry).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findView(R.id.system_sets).getLayoutParams();
			params.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
			findView(R.id.system_sets).setLayoutParams(params);
			findView(R.id.mine_simple_section).setVisibility(View.VISIBLE);
		}
	}

	final void refreshRedDots() {
		// Each flag is stored in menuStates before the badge reads it back, so the unboxing get
		// never meets a missing key. The update badge shows while the cloud manager still lists
		// pending downloads.
		menuStates.put("update", !SdkManager.getInstance().cloudManager.needDownInfos.isEmpty());
		updateBadge.setVisibility(menuStates.get("update") ? View.VISIBLE:View.GONE);
		
		// The store badge shows when either of the two storage notices is pending; after the
		// badges change, the hosting activity is told through onUiEvent.
		menuStates.put("appStore", storageManager.hasNotice(1282));
		menuStates.put("devStore", storageManager.hasNotice(1281));
		storeEntryIcon.setVisibility(menuStates.get("appStore")||menuStates.get("devStore") ? View.VISIBLE:View.GONE);
		((AbsActionbarActivity) activity).onUiEvent(16908545, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the four sources that onCreateView registered with.
		storageManager.unregister(this);
		SdkManager.getInstance().userManager.unregister(this);
		SdkManager.getInstance().cloudManager.unregister(this);
		SdkManager.getInstance().pushManager.unregister(this);
	}
	
	@Override
	public boolean onEvent(int what, Object obj) {
		// Storage and cloud events post a RefreshRunnable through postToUi, the three user events
		// post their runnables (two of them carrying the event object) to the application's main
		// handler, and the push event queues a count reload in the background. Every path returns
		// false.
		switch (what) {
		case 327936:
		case 328192:
			postToUi(new RefreshRunnable(this));
			break;
		case 655361:
			VApplication.getInstance().mainHandler.post(new UserLoadedRunnable(this, obj));
			break;
		case 655362:
			VApplication.getInstance().mainHandler.post(new ShowLoginHintRunnable(this));
			break;
		case 655363:
			VApplication.getInstance().mainHandler.post(new SetCoverRunnable(this, obj));
			break;
		case 459009:
			postToUi(new RefreshRunnable(this));
			break;
		case 917505:
			// Passes first=false to LoadCarStatsTask, unlike refreshUserInfo, which passes true.
			refreshCounts(false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected boolean needsLiveData() {
		return false;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.mine_car_content_layout: {
			SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
			// When logged on, the target depends on the product type: a custom product opens
			// UserInfoActivityRE, otherwise PersonalHomePageActivity receives the current user
			// plus the works and collect counters. Logged out, both branches open LogonActivity
			// and the nickname hint asks for login. intent is assigned on every path, so setFlags
			// never sees null.
			Intent intent = null;
			if (SdkManager.getInstance().userManager.isLogon()) {
				User user = SdkManager.getInstance().userManager.getCurrentUser();
				// A null current user gives an empty nickname instead of failing.
				final String name = user == null ? "" : user.nickName;
				nicknameView.setString(name);
				if (SdkConfig.isCustomProduct()) {
					intent = new Intent(getActivity(), UserInfoActivityRE.class);
				} else {
					intent = new Intent(getActivity(), PersonalHomePageActivity.class);
					intent.putExtra("show_user", (Parcelable) user);
					intent.putExtra("num_shares", worksCount);
					intent.putExtra("num_collections", collectCount);
				}
			} else {
				if (SdkConfig.isLoginRequired()) {
					intent = new Intent(getActivity(), LogonActivity.class);
				} else {
					intent = new Intent(getActivity(), LogonActivity.class);
				}
				nicknameView.setHint(getStringRes(R.string.login_to_see_profile));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		break;
		case R.id.user_avatar_view:
		{
			// Both extras are always sent: the local path when that file exists, otherwise the
			// remote coverPath, with the other left as an empty string. Nothing opens when the
			// user field is null.
			String coverPath = "";
			String avataUrl = "";
			if (user != null) {
				if (!StringUtils.isEmpty(user.localCoverPath)&&new File(user.localCoverPath).exists()) {
					coverPath = user.localCoverPath;
				} else if (!StringUtils.isEmpty(user.coverPath)) {
					avataUrl = user.coverPath;
				}
				Intent intent = new Intent(getActivity(), AvataActivity.class);
				intent.putExtra("avata_remote", avataUrl);
				intent.putExtra("avata_local", coverPath);
				startActivity(intent);
			}
		}
		break;
		case R.id.mine_collect_entry:
		case R.id.mine_collect_entry2: {
			Intent intent = new Intent(getActivity(), MineCollectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		break;
		case R.id.mine_works_entry:
		case R.id.mine_works_entry2:
			// The shares page opens only for a logged-on user with worksCount above 0; a logged-on
			// user with no works gets a toast, and a logged-out user gets a toast with a different
			// message.
			if (SdkManager.getInstance().userManager.isLogon()) {
				if(worksCount>0){
					Intent intent = new Intent(getActivity(), MineShareActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					ToastUtils.show(R.string.please_login_first);
				}
			} else {
				ToastUtils.show(R.string.login_required);
			}
			break;
		case R.id.mine_message_entry: {
			Intent intent = new Intent(getActivity(), PushMsgShowActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		break;
		case R.id.mine_traces_entry:{
			// A traceCount of 0 shows a toast instead of opening the traces page.
			if(traceCount>0){
				Intent intent = new Intent(getActivity(), TracesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else{
				ToastUtils.show(R.string.no_traces);
			}
		}
		break;
		case R.id.mine_settings_entry_car: {
			Intent intent = new Intent(getActivity(), SlideSettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.mine_shop_entry_car:
			// The shop and order pages are both WebActivity launches that differ only in the path
			// appended to webBaseUrl and the title extra.
			Intent intent1 = new Intent(getActivity(), WebActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/index.html");
			intent1.putExtra("title", getStringRes(R.string.shop_title));
			startActivity(intent1);
			break;
		case R.id.mine_about_entry:
			Intent intent3 = new Intent(getActivity(), SlideAboutActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
		case R.id.mine_order_entry_car:
			Intent intent4 = new Intent(getActivity(), WebActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent4.putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/order.html");
			intent4.putExtra("title", getStringRes(R.string.order_title));
			startActivity(intent4);
			break;
		case R.id.mine_extra_web_entry_car:
			Intent intent5 = new Intent(getActivity(), WebActivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This entry's URL and title come from string resources, not from webBaseUrl.
			intent5.putExtra("web_url", getStringRes(R.string.mine_extra_web_url));
			intent5.putExtra("title", getStringRes(R.string.mine_extra_web_title));
			startActivity(intent5);
			break;
		case R.id.points_label_text:
		case R.id.points_value_text:
		case R.id.mine_points_entry: {
			// The popup's points views and the menu row share one handler; logged out, the user is
			// sent to LogonActivity and the inner break leaves the switch early, ending in the
			// same place as the outer break.
			SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
			if (SdkManager.getInstance().userManager.isLogon()) {
				Intent intent2 = new Intent(getActivity(), UserPointActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
			} else {
				Intent intent = new Intent(getActivity(), LogonActivity.class);
				nicknameView.setHint(getStringRes(R.string.login_to_see_profile));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			}
		}
		break;
		case R.id.follow_count_text:
		{
			Intent intent2 = new Intent(getActivity(), UserFollowActivity.class);
			intent2.putExtra("extra_user", (Parcelable) SdkManager.getInstance().userManager.getCurrentUser());
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent2);
		}
		break;
		case R.id.fans_count_text:
		{
			Intent intent2 = new Intent(getActivity(), UserFansActivity.class);
			intent2.putExtra("extra_user", (Parcelable) SdkManager.getInstance().userManager.getCurrentUser());
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent2);
		}
		break;
		case R.id.mine_account_entry:
		{
			// ActiveMyActivity is started only when checkLogin returns true (logged in).
			if(LoginRedirect.checkLogin(getActivity(), null)){
				Intent intent6 = new Intent(getActivity(), ActiveMyActivity.class);
				intent6.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent6);
			}
		}
		break;
		case R.id.base_setting_layout_4car: {
			Logger.log("MineFragment", "onclick base_setting_layout_4car");
			// Settings need a current device that is connected and configurable, and a null device
			// falls into the first toast. Only then is DeviceConnector asked to connect, with a
			// listener bound to this fragment and that device.
			DeviceInfo currentDevice = SdkManager.getInstance().settingsManager.getCurrentDevice();
			if (currentDevice == null || !currentDevice.isConnected){
				ToastUtils.show(R.string.device_not_connected);
			}else if (!currentDevice.configurable) {
				ToastUtils.show(R.string.device_not_configurable);
			}else{
				BaseSettingDialogListener dialogListener = new BaseSettingDialogListener(MineFragment4Car.this, currentDevice);
				DeviceConnector.connectDevice(getActivity(), currentDevice, dialogListener, true);
			}
		}
		break;
		case R.id.advanced_setting_layout_4car: {
			Logger.log("MineFragment", "onclick advanced_setting_layout_4car");
			// Same gate as the base settings entry, with AdvancedSettingDialogListener passed to
			// the connector instead.
			DeviceInfo currentDevice = SdkManager.getInstance().settingsManager.getCurrentDevice();
			if (currentDevice == null || !currentDevice.isConnected){
				ToastUtils.show(R.string.device_not_connected);
			}else if (!currentDevice.configurable){
				ToastUtils.show(R.string.device_not_configurable);
			}else{
				AdvancedSettingDialogListener dialogListener = new AdvancedSettingDialogListener(MineFragment4Car.this, currentDevice);
				DeviceConnector.connectDevice(getActivity(), currentDevice, dialogListener, true);
			}
		}
		break;
		case R.id.about_layout_4car:
			Logger.log("MineFragment", "onclick about_layout_4car");
			// About opens even with no current device; the uuid and bssid extras are added only
			// when one exists. It is started through getActivity(), so the fragment must be
			// attached.
			DeviceInfo currentDevice = SdkManager.getInstance().settingsManager.getCurrentDevice();
			Intent aboutIntent = new Intent(getContext(), CarAboutActivity.class);
			if (currentDevice != null) {
				aboutIntent.putExtra("extra_uuid", currentDevice.uuid);
				aboutIntent.putExtra("extra_bssid", currentDevice.bssid);
				Logger.log("MineFragment","intoDevSettingView ,device uuid : "+currentDevice.uuid+"  bssid:"+currentDevice.bssid);
			}
			getActivity().startActivity(aboutIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getTitle() {
		return getStringRes(R.string.mine_tab_title);
	}

	/**
	 * Returns null before onCreateView has set rootView; otherwise it searches the inflated tab
	 * layout.
	 */
	View findView(int id) {
		if (rootView == null) {
			return null;
		}

		return rootView.findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume redraws the header and queues the count tasks, then recomputes the badges
		// from the current cloud and storage state.
		refreshUserInfo();
		refreshRedDots();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void refreshUserInfo() {
		// loadCoverCache only queues UnreadCountTask on TaskExecutor.
		loadCoverCache();

		User user = SdkManager.getInstance().userManager.getCurrentUser();

		// collectCount is reset on every refresh before any task is queued.
		collectCount = 0;
		if (SdkManager.getInstance().userManager.isLogon()) {
			final String name = user == null ? "" : user.nickName;
			nicknameView.setString(name);
			if (user != null) {
				// LoadCountsTask runs on TaskExecutor while updateUserInfo draws at once from the
				// counters as they stand.
				TaskExecutor.execute(new LoadCountsTask(this,user));
				updateUserInfo(user);
			}
		} else {
			// Logged out, works are forced to 0, the works text is rewritten to match and
			// LoadEnshrineCountTask is queued; the nickname is cleared so the login hint shows.
			worksCount = 0;
			loginPromptText.setText(R.string.no_works_yet);
			loginArrowIcon.setVisibility(View.INVISIBLE);
			((TextView) findView(R.id.mine_works_count)).setText(String.format(getStringRes(R.string.works_count_format), "" + worksCount));
			TaskExecutor.execute(new LoadEnshrineCountTask(this));
			nicknameView.setString(null);
			nicknameView.setHint(getStringRes(R.string.login_to_see_profile));
			// A leftover user object still supplies a local cover when its file exists; with only
			// a remote path, just the default image id is set on the view.
			if (SdkManager.getInstance().userManager != null && user != null) {
				if (!StringUtils.isEmpty(user.localCoverPath)&&new File(user.localCoverPath).exists()) {
					avatarView.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
				} else if (!StringUtils.isEmpty(user.coverPath)) {
					avatarView.setDefaultImageResId(R.drawable.avatar_default);
				}
			}
		}
		// Runs on both branches, queuing LoadCarStatsTask with first=true.
		refreshCounts(true);
	}

	private void loadCoverCache() {
		TaskExecutor.execute(new UnreadCountTask(this));
	}

	private void refreshCounts(boolean first){
		TaskExecutor.execute(new LoadCarStatsTask(this, first));
	}

	@Override
	public int getTabIndex() {
		// Returns a menu resource id, not a position.
		return R.menu.mine_tab_menu;
	}

	@Override
	public void onPrepareTabMenu(Menu menu, boolean menuVisible) {
		this.menu = menu;
		// The message item is shown only in advanced mode and only when menuVisible is true; the
		// stored menu lets updateMenuIcon change the icon later.
		if(SdkConfig.isAdvancedMode()){
			menu.findItem(R.id.menu_message_item).setVisible(menuVisible);
		}else{
			menu.findItem(R.id.menu_message_item).setVisible(false);
		}
		updateMenuIcon();
	}
	
	final void updateMenuIcon(){
		// Does nothing until onPrepareTabMenu has stored a menu; any unread count above 0 selects
		// the unread icon.
		if(unreadMessageCount > 0 && menu != null) {
			menu.findItem(R.id.menu_message_item).setIcon(R.drawable.menu_message_unread);
		} else if (menu != null) {
			menu.findItem(R.id.menu_message_item).setIcon(R.drawable.menu_message);
		}
	}

	@Override
	public boolean hasOptionsMenuItems() {
		// Returns true as soon as any badge flag is true; an empty map, before refreshRedDots
		// first runs, yields false.
		for (Boolean state : menuStates.values()) {
			if (state) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Runs only when the tab becomes visible. The row hidden in initMenuEntries shows again here
		// only when its URL is non-empty and a device is connected.
		if (visible) {
			refreshUserInfo();
			// The journey entry needs the extra-entry flag and the publish capability, and stays
			// hidden in lite builds.
			findView(R.id.journey_entry).setVisibility(SdkConfig.isExtraEntryEnabled()&&CapabilityChecker.isPublishEnabled(null)&&!SdkConfig.isLiteVersion() ? View.VISIBLE:View.GONE);
			
			String url = getStringRes(R.string.mine_extra_web_url);
			findView(R.id.mine_extra_web_entry_car).setVisibility(StringUtils.isEmpty(url)||
					!DeviceFeatures.isConnected(null)
					? View.GONE : View.VISIBLE);
		}
	}
}
