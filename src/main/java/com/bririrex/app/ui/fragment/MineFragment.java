/*
 * Builds and refreshes the "mine" tab: a profile header with nickname, signature, avatar, level
 * and designation, a points widget shown in the tab menu, SIM status for devices that report SIM
 * support, and menu rows that open other activities. onCreateView inflates the layout, looks up
 * views through findView, hides rows according to SdkConfig and capability checks, and registers
 * the fragment with the user, storage, cloud, push and track managers; onDestroy unregisters it
 * from the same managers. onEvent reacts to those notifications by posting runnables to the main
 * thread or refreshing directly. refreshAll runs from onResume when visible and from
 * onVisibilityChanged, reloading user data, message count and badges in background tasks and
 * switching the header between user info and a login prompt.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.function.FunctionUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AvataActivity;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.activity.MyJourneyActivity;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.activity.PushMulitMsgNewShowActivity;
import com.bririrex.app.ui.activity.SimManageActivity;
import com.bririrex.app.ui.activity.SlideAboutActivity;
import com.bririrex.app.ui.activity.SlideSettingActivity;
import com.bririrex.app.ui.activity.UserFansActivity;
import com.bririrex.app.ui.activity.UserFollowActivity;
import com.bririrex.app.ui.activity.UserPointActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.DriveReportView;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click listener for the rows wired in onCreateView and initPointsLayout,
 * and the EventListener registered with the SDK managers; onClick dispatches on the clicked view's
 * id.
 */
public class MineFragment extends AbsTabFragment implements View.OnClickListener, EventListener {

    private boolean firstLoad = true;
    int driveIndex = 0;
    int shareIndex = 0;
    private int collectionIndex = 0;
    private int pendingCount = 0, pendingIndex = 0;
    int tabCount = 0;
    private boolean hasCache = true;
    private boolean refreshPending = false;

    /** 存储group的viewHolder */
    HashMap<Integer, GroupViewHolder> groupHolders = new HashMap<Integer, GroupViewHolder>();

    /**
     * updateBadges writes the keys "update", "appStore" and "devStore"; hasOptionsMenuItems
     * returns true when any stored value is true.
     */
    public HashMap<String, Boolean> menuFlags = new HashMap<String, Boolean>();
    View.OnClickListener itemClickListener = new SimManageClickListener(this);
    LinearLayout journeyContainer;// 行程记录布局
    View journeyEntry;
    DriveReportView driveReportView;
    View bottomDivider;

    /**
     * findView returns null until onCreateView assigns this, so every view lookup must come after
     * the inflation.
     */
    private View rootView;
    private ImageView storeBadge, updateBadge;// 应用更新提示图片
    private EmojiconTextView nickNameView; // 昵称
    private EmojiconTextView descriptionView; // 描述
    private TextView fansCountText, followCountText;
    CircleNetworkImageView avatarView;
    private ImageView genderIcon, designationIcon;
    private TextView levelText;
    private RelativeLayout contentLayout;
    private View emptyView;

    /**
     * Shown instead of the single SIM row when more than one device supports a SIM; it holds one
     * group whose children are those devices.
     */
    ExpandableListView simListView;
    // 手机SIM卡状态布局
    private View   simContainer;
    private ImageView alarmIcon;
    private TextView simStatusText;
    private ImageView simIcon;
    /**
     * Read from the user manager in onCreateView; showUserInfo and updatePointsVisibility use this
     * field rather than asking the manager again.
     */
    User user;
    private StorageManager configManager;
    TrackManager trackManager;
    private DeviceManager deviceManager;
    /**
     * Created on the first refresh with more than one SIM device, then reused through setChildList
     * on later refreshes.
     */
    JourneyGroupAdapter simAdapter;
    /**
     * Reset to zero and recounted on every refreshSims call.
     */
    private int simCount;
    int fansCount, followCount, unreadCount;
    private View pointsContainer;
    private TextView pointsValueText;
    private TextView pointsLabelText;
    private View tabMenuView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the root's layout_ attributes are not applied; setTabView then hands
        // the root to the base class.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        setVisible2(false);
        setTabView(rootView);

        storeBadge = (ImageView) findView(R.id.store_badge);
        updateBadge = (ImageView) findView(R.id.update_badge);

        // The report view is built in code and added to the journey container, whose click opens
        // the journey list.
        driveReportView = new DriveReportView(getContext(), 0);// 行程记录
        journeyContainer = (LinearLayout) findView(R.id.journey_container);
        journeyContainer.addView(driveReportView.getView());
        journeyContainer.setOnClickListener(this);
        findView(R.id.mine_order_entry).setOnClickListener(this);
        findView(R.id.mine_extra_web_entry).setOnClickListener(this);
        findView(R.id.mine_settings_entry).setOnClickListener(this);
        findView(R.id.mine_shop_entry).setOnClickListener(this);
        findView(R.id.system_sets).setOnClickListener(this);
        findView(R.id.mine_push_msg_entry).setOnClickListener(this);
        findView(R.id.mine_track_rank_entry).setOnClickListener(this);
        findView(R.id.mine_my_events_entry).setOnClickListener(this);
        findView(R.id.mine_profile_entry).setOnClickListener(this);
        findView(R.id.mine_extra_entry).setOnClickListener(this);
        findView(R.id.journey_entry).setOnClickListener(this);
        genderIcon = (ImageView) findView(R.id.mine_gender_icon);
        levelText = (TextView) findView(R.id.level_text);
        designationIcon = (ImageView) findView(R.id.fan_designation_icon);
        nickNameView = (EmojiconTextView) findView(R.id.nick_name_view);
        contentLayout = (RelativeLayout) findView(R.id.mine_content_layout);
        contentLayout.setOnClickListener(this);
        descriptionView = (EmojiconTextView) findView(R.id.description_view);
        fansCountText = (TextView) findView(R.id.fans_count_text);
        fansCountText.setOnClickListener(this);
        followCountText = (TextView) findView(R.id.follow_count_text);
        followCountText.setOnClickListener(this);
        avatarView = (CircleNetworkImageView) findView(R.id.user_avatar_view);
        avatarView.setOnClickListener(this);
        avatarView.setBorderColor(getAppResources().getColor(R.color.text_on_dark));
        avatarView.setBorderWidth(DisplayUtil.dip2px(getContext(), 1.0F));
        simContainer = findView(R.id.sim_container);
        simContainer.setOnClickListener(this);
        alarmIcon = (ImageView) findView(R.id.alarm_icon);
        simStatusText = (TextView) findView(R.id.mine_sim_status_text);
        simIcon = (ImageView) findView(R.id.mine_sim_icon);

        simListView = (ExpandableListView) findView(R.id.sim_list_view);
        // A null indicator removes the default expand arrow from the group rows.
        simListView.setGroupIndicator(null);
        journeyEntry = findView(R.id.journey_entry);
        bottomDivider = findView(R.id.bottom_divider);
        simContainer.setOnClickListener(this);
        // deviceManager must be set before updateMenuVisibility, which calls refreshSims and reads
        // the device list; simContainer, simListView and contentLayout, which that call also
        // touches, are looked up above for the same reason.
        deviceManager = SdkManager.getInstance().settingsManager;
        updateMenuVisibility();
        configManager = SdkManager.getInstance().storageManager;
        trackManager = TrackManager.getDefault();
        user = SdkManager.getInstance().userManager.getCurrentUser();
        // Each manager registered here is unregistered in onDestroy, and these ids are the cases
        // onEvent switches on.
        SdkManager.getInstance().userManager.register(655361, this);
        SdkManager.getInstance().userManager.register(655362, this);
        SdkManager.getInstance().userManager.register(655363, this);
        configManager.register(327936, this);
        configManager.register(328192, this);
        SdkManager.getInstance().cloudManager.register(459009, this);
        SdkManager.getInstance().pushManager.register(917505, this);
        trackManager.register(1052674, this);

        // Must follow the user assignment above, because updatePointsVisibility reads user to
        // decide whether the points are shown.
        initPointsLayout(inflater);
        SdkManager.getInstance().pushManager.register(917508, this);
        bindGroupListeners();
        return rootView;
    }

    /**
     * The points views live in their own layout, returned by getTabMenuView, so they are found on
     * tabMenuView rather than through findView.
     */
    private void initPointsLayout(LayoutInflater inflater) {
        tabMenuView = inflater.inflate(R.layout.points_popup, null);
        pointsContainer = tabMenuView.findViewById(R.id.points_container);
        pointsValueText = (TextView) tabMenuView.findViewById(R.id.points_value_text);
        pointsLabelText = (TextView) tabMenuView.findViewById(R.id.points_label_text);
        pointsValueText.setOnClickListener(this);//保持点击事件处理
        pointsLabelText.setOnClickListener(this);//保持点击事件处理
        updatePointsVisibility();
    }

    /**
     * 更新当前积分显示状态
     */
    final void updatePointsVisibility(){
        // Points stay hidden when there is no user, the user is not logged on, there is no point
        // data, or the points capability is off; for example, a logged-on user whose point is null
        // sees neither view.
        if(user == null || !user.isLogon || user.point == null || !CapabilityChecker.isPointsSupported(null)){
            //未登录则隐藏积分布局
            pointsValueText.setVisibility(View.GONE);
            pointsLabelText.setVisibility(View.GONE);
        }else {
            //有帐号登录，并且用户积分不为空则显示
            pointsValueText.setVisibility(View.VISIBLE);
            pointsLabelText.setVisibility(View.VISIBLE);
            // Adding an empty string turns the numeric total into text.
            pointsValueText.setText(user.point.totalPoints+"");
        }
    }

    /**
     * A null user leaves every header view unchanged. The avatar prefers a local file that still
     * exists, then the remote URL, then the default drawable; a localCoverPath whose file was
     * deleted falls back to coverPath.
     */
    private void bindUser(User user) {
        if (null != user) {
            nickNameView.setString(user.nickName);
            descriptionView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(user.des)) {
                descriptionView.setString(user.des);
            } else {
                // The hint is only set while the fragment is attached; otherwise the signature
                // keeps its previous text.
                if(isAdded()){
                    descriptionView.setString(getStringRes(R.string.signature_empty_hint));
                }
            }
            if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
                avatarView.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
            } else if (!StringUtils.isEmpty(user.coverPath)) {
                avatarView.setImageUrl(user.coverPath);
            } else {
                avatarView.setImageResource(R.drawable.avatar_default);
            }
            bindDesignation(user);
            bindLevel(user);
        }
    }

    /**
     * Levels 1 to 10 show their own number, and any other value, such as 0 or 12, shows 1.
     * Exceptions, for example from a null grade, are logged and leave the level text unchanged.
     */
    private void bindLevel(User user) {
        try {
            if (null != user) {
                switch (user.grade.level) {
                case 1:
                    levelText.setText(String.format(getString(R.string.level_format), "1"));
                    break;
                case 2:
                    levelText.setText(String.format(getString(R.string.level_format), "2"));
                    break;
                case 3:
                    levelText.setText(String.format(getString(R.string.level_format), "3"));
                    break;
                case 4:
                    levelText.setText(String.format(getString(R.string.level_format), "4"));
                    break;
                case 5:
                    levelText.setText(String.format(getString(R.string.level_format), "5"));
                    break;
                case 6:
                    levelText.setText(String.format(getString(R.string.level_format), "6"));
                    break;
                case 7:
                    levelText.setText(String.format(getString(R.string.level_format), "7"));
                    break;
                case 8:
                    levelText.setText(String.format(getString(R.string.level_format), "8"));
                    break;
                case 9:
                    levelText.setText(String.format(getString(R.string.level_format), "9"));
                    break;
                case 10:
                    levelText.setText(String.format(getString(R.string.level_format), "10"));
                    break;
                default:
                    levelText.setText(String.format(getString(R.string.level_format), "1"));
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException("MineFragment", e);
        }
    }

    /**
     * Only designation type 5 maps to an icon; for any other type resId stays -1, and since
     * resource ids are positive the icon is hidden.
     */
    private void bindDesignation(User user) {
        int resId = -1;
        switch (user.getShowDesignationType()) {
        case 5:
            resId = R.drawable.designation_team_icon;
            break;
        default:
            break;
        }
        if (resId > 0) {
            designationIcon.setVisibility(View.VISIBLE);
            designationIcon.setImageResource(resId);
        } else {
            designationIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View getTabMenuView() {
        return tabMenuView;
    }

    /**
     * Both listeners receive the fragment so they can act on its views when the SIM group opens or
     * closes.
     */
    private void bindGroupListeners() {
        simListView.setOnGroupCollapseListener(new CollapseLayoutListener(this));
        simListView.setOnGroupExpandListener(new ExpandListenerLayout(this));
    }

    /**
     * Rows are shown or hidden in sequence, and later blocks override earlier ones. For example,
     * when community is disabled the extra entry is hidden even if isExtraEntryEnabled returned
     * true just before. A logged-out user also gets the login prompt here, and the SIM rows are
     * refreshed.
     */
    private void updateMenuVisibility() {
        String dingdanAddrs = UserApiUrls.webBaseUrl + "/appweb/shopping/order.html";
        findView(R.id.mine_order_entry).setVisibility((!StringUtils.isEmpty(dingdanAddrs) && CapabilityChecker.isShopEnabled(null)) ? View.VISIBLE :
                View.GONE);
        String addrs = UserApiUrls.webBaseUrl + "/appweb/shopping/index.html";
        if ((!StringUtils.isEmpty(addrs) && CapabilityChecker.isShopEnabled(null))) {
            findView(R.id.mine_shop_entry).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.mine_shop_entry).setVisibility(View.GONE);
        }

        findView(R.id.mine_extra_web_entry).setVisibility(View.GONE);
        findView(R.id.mine_order_entry).setVisibility(View.GONE);
        findView(R.id.mine_login_hidden_section).setVisibility(View.GONE);

        // 用户未登录情况显示
        if (!SdkManager.getInstance().userManager.isLogon()) {
            showLoginPrompt();
        }
        refreshSims();
        // A custom product, or one without the onroad function, loses the content, order and shop
        // rows. system_sets gets a 12dp top margin to keep it apart from the rows above. The cast
        // assumes system_sets sits inside a LinearLayout.
        if (SdkConfig.isCustomProduct() || !FunctionUtils.isSupported("app", "function_support_onroad")) {
            findView(R.id.mine_content_layout).setVisibility(View.GONE);
            findView(R.id.mine_order_entry).setVisibility(View.GONE);
            findView(R.id.mine_shop_entry).setVisibility(View.GONE);
            // 加上边距与上面拉开
            View systemSets = findView(R.id.system_sets);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) systemSets.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
            systemSets.setLayoutParams(params);
        }
        if (!SdkConfig.isExtraEntryEnabled()) {
            findView(R.id.mine_extra_entry).setVisibility(View.GONE);
        } else {
            findView(R.id.mine_extra_entry).setVisibility(View.VISIBLE);
        }

        // With community disabled the same margin is applied, and both community dividers are
        // hidden along with the content and extra rows.
        if (!SdkConfig.isCommunityEnabled()) {
            findView(R.id.mine_content_layout).setVisibility(View.GONE);
            findView(R.id.mine_extra_entry).setVisibility(View.GONE);
            View systemSets = findView(R.id.system_sets);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) systemSets.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
            systemSets.setLayoutParams(params);
            findView(R.id.mine_community_divider).setVisibility(View.GONE);
            findView(R.id.mine_community_divider2).setVisibility(View.GONE);
        }
    }

    /** 显示登陆提示 */
    final void showLoginPrompt() {
        if (null != emptyView) {
            contentLayout.removeView(emptyView);
        }
        // INVISIBLE keeps the hidden children occupying space, so the centred prompt sits in a
        // layout of unchanged size.
        setContentVisibility(View.INVISIBLE);
        emptyView = View.inflate(getActivity(), R.layout.login_prompt_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentLayout.addView(emptyView, params);
        emptyView.setOnClickListener(new LogonClickListener(this));
        hideLoginPoints();
    }

    /**
     * The null check matters because updateMenuVisibility can show the prompt from onCreateView
     * before initPointsLayout has created these views.
     */
    private void hideLoginPoints(){
        if(pointsLabelText != null && pointsValueText != null){
            // 未登录，需要隐藏积分与“积分”两个文字
            pointsValueText.setVisibility(View.GONE);
            pointsLabelText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新sim卡显示
     */
    private void refreshSims() {
        // Both SIM layouts are hidden first, then devices with simSupport equal to 1 are
        // collected. One such device gets the single row, more than one gets the grouped list, and
        // none leaves both hidden. For example, devices with simSupport 1, 0 and 1 give simCount 2
        // and a list holding the first and third.
        List<DeviceInfo> devs = deviceManager.getDevices();
        simCount = 0;
        ArrayList<DeviceInfo> devList = new ArrayList<DeviceInfo>();
        Logger.log("MineFragment", "devs:" + devs.toString());
        simContainer.setVisibility(View.GONE);
        findView(R.id.mine_sim_single_layout).setVisibility(View.GONE);
        simListView.setVisibility(View.GONE);
        for (int i = 0; i < devs.size(); i++) {
            DeviceInfo dev = devs.get(i);
            Logger.log("MineFragment", "devs:" + dev.simCardParamInfo.toString());
            if (dev.simCardParamInfo.simSupport == 1) {
                devList.add(dev);
                simCount++;
            }
        }
        if (simCount == 1) {
            showSingleSim(devList.get(0));
        } else if (simCount > 1) {
            showSimGroups(devList);
        }
    }

    private void showSingleSim(DeviceInfo dev) {
        // The device is stored as the tag so the sim_container click can read its uuid and bssid.
        simContainer.setTag(dev);
        simContainer.setVisibility(View.VISIBLE);
        findView(R.id.mine_sim_single_layout).setVisibility(View.VISIBLE);
        simListView.setVisibility(View.GONE);
        simIcon.setImageResource(R.drawable.sim_icon);
        setSimStatus(dev, simStatusText);
        SimCardParamInfo simInfo = dev.simCardParamInfo;
        // The alarm icon appears when either the package flow alarm or the daily flow alarm is
        // set.
        if (simInfo.isFlowAlarm() || simInfo.isDayFlowAlarm()) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.GONE);
        }
    }

    private void showSimGroups(ArrayList<DeviceInfo> devs) {
        simContainer.setVisibility(View.GONE);
        findView(R.id.mine_sim_single_layout).setVisibility(View.GONE);
        simListView.setVisibility(View.VISIBLE);
        simListView.setVisibility(View.VISIBLE);
        // All devices go into a single group, which is why expandSimGroup and onVisibilityChanged
        // only touch group 0.
        ArrayList<ArrayList<DeviceInfo>> childList = new ArrayList<ArrayList<DeviceInfo>>();
        childList.add(devs);
        if (simAdapter == null) {
            simAdapter = new JourneyGroupAdapter(this, childList);
            simListView.setAdapter(simAdapter);
        } else {
            simAdapter.setChildList(childList);
        }
    }

    /**
     * This method reads the manager's current user, not the field. The text is chosen in order: a
     * login hint when logged out, the enable tip, then the daily alarm ahead of the package alarm,
     * and otherwise the remaining traffic formatted by getFlowShowStr.
     */
    void setSimStatus(DeviceInfo dev, TextView tv) {
        SimCardParamInfo simInfo = dev.simCardParamInfo;
        User u = SdkManager.getInstance().userManager.getCurrentUser();
        if (null == u || !u.isLogon) {
            tv.setText(getStringRes(R.string.sim_login_to_view));
            return;
        }
        if (simInfo.isNeedSimEnableTip()) {
            tv.setText(getStringRes(R.string.sim_enable_tip));
        } else if (simInfo.isDayFlowAlarm() || simInfo.isFlowAlarm()) {
            if (simInfo.isDayFlowAlarm()) {
                tv.setText(getStringRes(R.string.sim_day_flow_alarm));
            } else {// 套餐剩余流量预警
                tv.setText( getStringRes(R.string.sim_flow_alarm_prefix) + SimCardParamInfo.getFlowShowStr(simInfo.dataRemainTraffic));
            }
        } else {
            tv.setText(getStringRes(R.string.sim_remaining_prefix) + SimCardParamInfo.getFlowShowStr(simInfo.dataRemainTraffic));
        }
    }

    /**
     * The update flag is true only when needDownInfos is non-null and non-empty. The store badge
     * shows when either store notice exists. The hosting activity, which must be an
     * AbsActionbarActivity or the cast fails, is then notified so it can react to the new flags.
     */
    final void updateBadges() {
        boolean showUpdate = null != SdkManager.getInstance().cloudManager.needDownInfos && !SdkManager.getInstance().cloudManager.needDownInfos.isEmpty();
        menuFlags.put("update", showUpdate);
        updateBadge.setVisibility(menuFlags.get("update") ? View.VISIBLE : View.GONE);
        menuFlags.put("appStore", configManager.hasNotice(1282));
        menuFlags.put("devStore", configManager.hasNotice(1281));
        storeBadge.setVisibility(menuFlags.get("appStore") || menuFlags.get("devStore") ? View.VISIBLE : View.GONE);
        ((AbsActionbarActivity) activity).onUiEvent(16908545, this);
    }

    /**
     * Unregisters from the same five managers that onCreateView registered with, so no events
     * reach the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        configManager.unregister(this);
        trackManager.unregister(this);
        SdkManager.getInstance().userManager.unregister(this);
        SdkManager.getInstance().cloudManager.unregister(this);
        SdkManager.getInstance().pushManager.unregister(this);
    }

    /**
     * Events arriving while the fragment is detached, being removed or not added are dropped, and
     * the method returns false in every case. Storage and cloud events reload through postToUi,
     * user events post runnables to the main handler, and the push and track events run inline
     * without posting.
     */
    @Override
    public boolean onEvent(int eventId, Object obj) {
        if (isDetached() || isRemoving() || !isAdded()) {
            return false;
        }
        switch (eventId) {
        case 327936:
        case 328192:
        case 459009: {
            postToUi(new ReloadRunnable(this));
        }
            break;
        case 655361: {
            VApplication.getInstance().mainHandler.post(new SetUserRunnable(this, obj));
        }
            break;
        case 655362: {
            VApplication.getInstance().mainHandler.post(new RefreshRunnable(this));
        }
            break;
        case 655363: {
            VApplication.getInstance().mainHandler.post(new SetCoverRunnable(this, obj));
        }
            break;
        case 917505: {
            loadMessageCount(false);
        }
            break;
        case 917508: {
            refreshSims();
        }
            break;
        case 1052674: {
            loadResfrag();
        }
            break;
        default:
            break;
        }
        return false;
    }

    /** 用户登录后展示的用户信息 */
    final void showUserInfo() {
        if (null != emptyView) {
            contentLayout.removeView(emptyView);
        }
        setContentVisibility(View.VISIBLE);

        bindUser(user);
    }

    /** 展开sim卡列表 */
    public void expandSimGroup() {
        // Group 0 is the only group showSimGroups creates; this assumes simAdapter has already
        // been set.
        simListView.expandGroup(0);
    }

    /**
     * The prompt is itself a child of contentLayout, so callers remove it before calling this with
     * VISIBLE, or it would be shown together with the user info.
     */
    private void setContentVisibility(int visibility) {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            contentLayout.getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // 跳转个人主页
        case R.id.mine_content_layout: {
            // A profile click first brings the phone back to its own network, whether or not the
            // user is logged on.
            SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
            // 登录情况
            if (SdkManager.getInstance().userManager.isLogon()) {
                // This local user shadows the field and is read fresh from the manager at click
                // time.
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                Intent nIntent;
                if (SdkConfig.isRoadEyes()) {
                    nIntent = new Intent(getActivity(), UserInfoActivityRE.class);
                } else {
                    nIntent = new Intent(getActivity(), PersonalHomePageActivity.class);
                    nIntent.putExtra("show_user", (Parcelable) user);
                }
                // SINGLE_TOP avoids stacking a second copy when that activity is already on top.
                nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nIntent);
            } else {// 没有登录情况
                if (SdkConfig.useThirdLogon) {
                    Intent nIntent = new Intent(getActivity(), LogonActivity.class);
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(nIntent);
                } else {
                    Intent nIntent = new Intent(getActivity(), LogonActivity.class);
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(nIntent);
                }
            }
        }
            break;
        // 查看头像
        case R.id.user_avatar_view: {
            // With no user the click does nothing. At most one extra is non-empty; with no local
            // file and an empty coverPath both are passed as empty strings.
            String remoteCover = "", localCover = "";
            if (null != user) {
                if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
                    localCover = user.localCoverPath;
                } else if (!StringUtils.isEmpty(user.coverPath)) {
                    remoteCover = user.coverPath;
                }
                Intent avataIntent = new Intent(getActivity(), AvataActivity.class);
                avataIntent.putExtra("avata_remote", remoteCover);
                avataIntent.putExtra("avata_local", localCover);
                startActivity(avataIntent);
            }
            break;
        }
        // 行程记录
        case R.id.journey_entry:
        case R.id.journey_container: {
            startActivity(new Intent(activity, MyJourneyActivity.class));
            break;
        }
        // 系统设置
        case R.id.mine_settings_entry: {
            intent = new Intent(getActivity(), SlideSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AbsActionbarActivity actionbarActivity = (AbsActionbarActivity) activity;
            break;
        }
        case R.id.mine_shop_entry: {
            intent = new Intent(getActivity(), WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/index.html");
            intent.putExtra("title", getStringRes(R.string.shop_title));
            startActivity(intent);
            break;
        }
        // 关于我们
        case R.id.system_sets: {
            Intent intent2 = new Intent(getActivity(), SlideAboutActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            break;
        }
        // 我的积分
        case R.id.points_label_text:
        case R.id.points_value_text:
        case R.id.mine_points_layout: {
            SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
            if (SdkManager.getInstance().userManager.isLogon()) {
                Intent nIntent = new Intent(getActivity(), UserPointActivity.class);
                nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nIntent);
            } else {// 没有登录情况
                Intent nIntent = new Intent(getActivity(), LogonActivity.class);
                nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nIntent);
            }
            break;
        }
        case R.id.fans_count_text: {
            intent = new Intent(getActivity(), UserFansActivity.class);
            intent.putExtra("extra_user", (Parcelable) (SdkManager.getInstance().userManager.getCurrentUser()));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;
        }
        case R.id.follow_count_text: {
            intent = new Intent(getActivity(), UserFollowActivity.class);
            intent.putExtra("extra_user", (Parcelable) (SdkManager.getInstance().userManager.getCurrentUser()));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;
        }
        // 消息推送
        case R.id.mine_push_msg_entry: {
            intent = new Intent(getActivity(), PushMulitMsgNewShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        }
        case R.id.mine_track_rank_entry: {
            // The rank and events rows pass their navigation as tasks to LoginRedirect.checkLogin
            // along with the activity.
            LoginRedirect.checkLogin(activity, new TrackRankClickTask(this));
            break;
        }
        case R.id.mine_my_events_entry: {
            LoginRedirect.checkLogin(activity, new ActiveMyClickTask(this));
            break;
        }
        case R.id.mine_order_entry: {
            intent = new Intent(getActivity(), WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/order.html");
            intent.putExtra("title", getStringRes(R.string.order_title));
            startActivity(intent);
            break;
        }
        case R.id.mine_extra_web_entry: {
            intent = new Intent(getActivity(), WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("web_url", getStringRes(R.string.mine_extra_web_url));
            intent.putExtra("title", getStringRes(R.string.mine_extra_web_title));
            startActivity(intent);
            break;
        }
        case R.id.sim_container: {
            User u = SdkManager.getInstance().userManager.getCurrentUser();
            // The tag was set by showSingleSim, the only place in this fragment that makes
            // sim_container visible.
            DeviceInfo dev = (DeviceInfo) v.getTag();
            // A logged-out user gets a toast and the logon screen, started with NEW_TASK, and the
            // method returns before the SIM screen is built.
            if (null == u || !u.isLogon) {// 用户没登录
                ToastUtils.show(R.string.login_required);
                intent = new Intent(activity, LogonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
            intent = new Intent(getActivity(), SimManageActivity.class);
            intent.putExtra("extra_uuid", dev.uuid);
            intent.putExtra("extra_bssid", dev.bssid);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            break;
        }
        case R.id.mine_extra_entry: {
            LoginRedirect.checkLogin(getActivity(), new GoldShopClickTask(this));
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.mine_tab_title);
    }

    /**
     * Returns null before onCreateView has set rootView.
     */
    View findView(int id){
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public int getTabIndex() {
        // Returns the menu resource id for this tab.
        return R.menu.mine_tab_menu;
    }

    @Override
    public void onPrepareTabMenu(Menu menu, boolean isDrawerOpen) {
        // Hides the message item every time the tab menu is prepared.
        menu.findItem(R.id.menu_message_item).setVisible(false);
    }

    @Override
    public boolean hasOptionsMenuItems() {
        // Before the first updateBadges the map is empty and the loop returns false.
        for (Boolean hasItem : menuFlags.values()) {
            if (hasItem) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the visibility hint that onResume sets again when the tab is visible.
        setUserVisibleHint(false);
    }

    /**
     * Reloads the journey records first. When logged on with a current user it loads stats, shows
     * the header and refreshes status; when logged on without one the header is left as it was;
     * when logged out it shows the prompt. The message count (with reload true) and the badges are
     * refreshed in every case.
     */
    public void refreshAll() {
         loadResfrag();//获取行程记录
         User user = SdkManager.getInstance().userManager.getCurrentUser();
         if (SdkManager.getInstance().userManager.isLogon()) {
             if (null != user) {
                 loadUserStats(user);
                 showUserInfo();
                 loadUserStatus();
             }
         } else {
             showLoginPrompt();
         }
         loadMessageCount(true);// 获取消息个数
         updateBadges();
    }

    private void loadUserStatus() {
        TaskExecutor.execute(new UserStatusRefreshTask(this));
    }

    final void loadUserStats(User user) {
        TaskExecutor.execute(new UserStatsLoadTask(this, user));
    }

    /** 行程记录 */
    private void loadResfrag() {
        // The journey entry is hidden before the task is created with the fragment.
        journeyEntry.setVisibility(View.GONE);
        new ResfragLoadTask(this);
    }

    /** 加载消息数 */
    private void loadMessageCount(boolean reload) {
        TaskExecutor.execute(new MessageCountLoadTask(this, reload));
    }

    @Override
    public void onResume() {
        super.onResume();
        // visible comes from the base class; only a visible tab dismisses open dialogs, refreshes
        // everything and sets the hint on resume.
        if(visible){
            BaseDialog.dismissAll();
            refreshAll();//获取个人信息并显示
            refreshSims();
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // When the tab becomes visible the data is reloaded. An already expanded SIM group is
        // collapsed and re-expanded so its child rows are rebuilt from the refreshed adapter,
        // while a collapsed group stays collapsed.
        if(visibility){
            refreshAll();//获取个人信息并显示
            refreshSims();
            // 展开组
            if(simListView != null && simAdapter != null){
                if(simListView.isGroupExpanded(0)){
                    simListView.collapseGroup(0);
                    simListView.expandGroup(0);
                }
            }
        }
    }

}
