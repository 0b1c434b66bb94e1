/*
 * Builds the "mine" tab. It inflates the layout, wires clicks that open the profile or logon,
 * share, collection, push message, trace, settings, help and about screens, and subscribes to
 * user, storage, cloud and push manager events. Counts live in package-visible fields that
 * background tasks in this package fill in and then write into views. refreshUserInfo starts these
 * tasks on resume and when the tab becomes visible. Event callbacks don't touch views directly;
 * they post Runnables to the main thread. onDestroy removes the registrations made in
 * onCreateView.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AvataActivity;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.activity.MineCollectActivity;
import com.bririrex.app.ui.activity.MineShareActivity;
import com.bririrex.app.ui.activity.PushMsgShowActivity;
import com.bririrex.app.ui.activity.SlideSettingActivity;
import com.bririrex.app.ui.activity.TracesActivity;
import com.bririrex.app.ui.activity.UserInfoActivity;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.roadeyes.activity.AboutActivityRE;
import com.bririrex.app.ui.third.roadeyes.activity.HelpActivityRE;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.io.File;
import java.util.HashMap;

// 主界面中“我的”页面碎片
public class MineFragmentRE extends AbsTabFragment implements View.OnClickListener, EventListener {
    /**
     * Null until onCreateView inflates the layout; findView depends on it.
     */
    private View rootView;

    private ImageView storeBadge;
    /**
     * Shown when the cloud manager has pending downloads; set by refreshBadges.
     */
    private ImageView updateBadge;

    // 头像
    CircleNetworkImageView avatarView;
    // 昵称
    EmojiconTextView nicknameView;
    // 消息数量
    TextView messageView;
    /**
     * Visible only while messageCount is non-zero; MessageCountTask toggles it.
     */
    ImageView messageDot;
    /**
     * Also used by refreshBadges and onDestroy, so onCreateView must run before either of them.
     */
    private StorageManager storeManager;
    /**
     * The count tasks read empty frags and the local message count from this manager.
     */
    TrackManager paiyouManager;
    /**
     * Captured once in onCreateView and replaced by UserUpdater; the avatar click reads this field
     * rather than asking for the current user again.
     */
    User user;

    /**
     * Written by background tasks and read on the main thread when they post results. shareCount
     * also decides whether MineShareActivity may open.
     */
    int shareCount = 0;
    int enshrineCount = 0;
    int fansCount = 0;

    /**
     * unreadCount drives the alarm icon and badge; messageCount controls access to TracesActivity.
     */
    int unreadCount = 0;
    int messageCount = 0;

    /**
     * Keys are "update", "appStore" and "devStore". The map stays empty until the first
     * refreshBadges, so hasOptionsMenuItems returns false before then.
     */
    public HashMap<String, Boolean> badgeStates = new HashMap<>();

    public MineFragmentRE() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be assigned before the findView calls below, which return null while rootView is
        // null. With a null parent, the layout params of the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.activity_mine_re, null);
        // 软件更新圈点
        storeBadge = (ImageView) findView(R.id.app_store_badge);
        updateBadge = (ImageView) findView(R.id.app_update_badge);

        findView(R.id.mine_avatar_name).setOnClickListener(this);
        findView(R.id.mine_avatar).setOnClickListener(this);

        // 我的共享
        findView(R.id.mine_share).setOnClickListener(this);
        // 我的收藏
        findView(R.id.mine_collect).setOnClickListener(this);
        // 我的消息
        findView(R.id.mine_message).setOnClickListener(this);
        // 消息提醒
        findView(R.id.mine_alarm).setOnClickListener(this);

        findView(R.id.mine_set).setOnClickListener(this);
        findView(R.id.mine_help).setOnClickListener(this);
        // Every click target here leads to a case in onClick; an id with no case falls through to
        // default and does nothing.
        findView(R.id.mine_about).setOnClickListener(this);

        nicknameView = (EmojiconTextView) findView(R.id.mine_nickname);
        messageView = (TextView) findView(R.id.mine_message_count);
        messageDot = (ImageView) findView(R.id.mine_message_dot);
        avatarView = (CircleNetworkImageView) findView(R.id.mine_avatar);
        avatarView.setBorderColor(getAppResources().getColor(R.color.halfwhite));
        avatarView.setBorderWidth(DisplayUtil.dip2px(getContext(), 1.0F));
        // The titles show 0 until the count tasks post their results.
        resetCountTitles();
        storeManager = SdkManager.getInstance().storageManager;
        paiyouManager = TrackManager.getDefault();
        // Later refreshes ask userManager for the current user again instead of relying on this
        // snapshot.
        user = SdkManager.getInstance().userManager.getCurrentUser();
        // Each event code registered here has a matching case in onEvent. A code registered
        // without a case is silently ignored there.
        SdkManager.getInstance().userManager.register(655361, this);
        SdkManager.getInstance().userManager.register(655362, this);
        SdkManager.getInstance().userManager.register(655363, this);
        // storeManager must be set on the line above before this register call, and before
        // refreshBadges can run.
        storeManager.register(327936, this);
        storeManager.register(328192, this);
        SdkManager.getInstance().cloudManager.register(459009, this);
        SdkManager.getInstance().pushManager.register(917505, this);
        return rootView;
    }

    /**
     * mine_message_title is formatted with the mine_fans string; StatsLoadTask later fills it with
     * fansCount.
     */
    private void resetCountTitles() {
        ((TextView) findView(R.id.mine_share_title)).setText(String.format(getStringRes(R.string.mine_share), "0"));
        ((TextView) findView(R.id.mine_collect_title)).setText(String.format(getStringRes(R.string.mine_collect), "0"));
        ((TextView) findView(R.id.mine_message_title)).setText(String.format(getStringRes(R.string.mine_fans), "0"));
    }

    /**
     * Touches views, so it must run on the main thread: BadgeRefresher posts it for events, and
     * onResume calls it directly. Example: no pending downloads, appStore true, devStore false
     * gives updateBadge GONE and storeBadge VISIBLE. It then sends a UI event to the host, which
     * must be an AbsActionbarActivity or the cast fails.
     */
    final void refreshBadges() {
        badgeStates.put("update", !SdkManager.getInstance().cloudManager.needDownInfos.isEmpty()); // 软件新版本检测状态
        // The value was put just above, so get never returns null here and unboxing can't fail.
        updateBadge.setVisibility(badgeStates.get("update") ? View.VISIBLE : View.GONE);

        badgeStates.put("appStore", storeManager.hasNotice(1282)); // 应用是否有更新
        badgeStates.put("devStore", storeManager.hasNotice(1281)); // 设备是否有更新
        // Either store flag alone is enough to show the shared store badge.
        storeBadge.setVisibility(badgeStates.get("appStore")
                || badgeStates.get("devStore") ? View.VISIBLE : View.GONE);
        ((AbsActionbarActivity) activity).onUiEvent(16908545, this);
    }

    /**
     * Mirrors the four managers subscribed in onCreateView; a manager added there must also be
     * unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        storeManager.unregister(this);
        SdkManager.getInstance().userManager.unregister(this);
        SdkManager.getInstance().cloudManager.unregister(this);
        SdkManager.getInstance().pushManager.unregister(this);
    }

    /**
     * View work is posted to the main thread instead of being done in this callback. The push
     * event only starts StatsLoadTask without forcing a user info sync. Returns false for every
     * event.
     */
    @Override
    public boolean onEvent(int event, final Object data) {
        switch (event) {
            // 用户信息更新
            case 655361:
                VApplication.getInstance().mainHandler.post(new UserUpdater(this, data));
                break;
            // 退出登录
            case 655362:
                VApplication.getInstance().mainHandler.post(new NicknameClearer(this));
                break;
            // 头像更新
            case 655363:
                VApplication.getInstance().mainHandler.post(new CoverUpdater(this, data));
                break;
            // 刷新更新提示
            case 327936:
            case 328192:
            case 459009:
                postToUi(new BadgeRefresher(this));
                break;
            case 917505:
                // false skips fetchUserInfo, but the fan and unread counts are still fetched
                // again.
                loadStats(false);
                break;

        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mine_avatar_name:
                SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
                if (SdkManager.getInstance().userManager.isLogon()) {
                    User u = SdkManager.getInstance().userManager.getCurrentUser();
                    // Falls back to an empty nickname if isLogon is true but there is no current
                    // user object.
                    String nn = (u == null ? "" : u.nickName);
                    nicknameView.setString(nn);
                    Intent it = null;
                    // RoadEyes builds open the RE profile screen. SINGLE_TOP reuses that activity
                    // if it is already on top instead of stacking a second copy.
                    if (SdkConfig.isRoadEyes()) {
                        it = new Intent(getActivity(), UserInfoActivityRE.class);
                    } else {
                        it = new Intent(getActivity(), UserInfoActivity.class);
                    }
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getActivity(), LogonActivity.class);
                    // Shows the name hint while the user is sent to log on.
                    nicknameView.setHint(getStringRes(R.string.natu_name_hint));
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                }
                break;

            case R.id.mine_avatar:
                // Uses the cached user field; with no user the click does nothing.
                if (user != null) {
                    // Stays empty when there is no local cover file. avata_remote is always empty,
                    // so AvataActivity then gets no path at all.
                    String iconPath = "";
                    if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
                        iconPath = user.localCoverPath;
                    } 
                    Intent intent = new Intent(getActivity(), AvataActivity.class);
                    intent.putExtra("avata_remote", "");
                    intent.putExtra("avata_local", iconPath);
                    startActivity(intent);
                }
                break;
            case R.id.mine_collect:
                Intent ic = new Intent(getActivity(), MineCollectActivity.class);
                // CLEAR_TOP removes any activities above an existing MineCollectActivity in the
                // task instead of starting another one.
                ic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ic);
                break;
            case R.id.mine_share:
                if (SdkManager.getInstance().userManager.isLogon()) {
                    // shareCount comes from ShareCountTask. While it is 0, including before that
                    // task finishes, a tip toast appears instead.
                    if (shareCount > 0) {

                        Intent is = new Intent(getActivity(), MineShareActivity.class);
                        is.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(is);
                    } else {
                        ToastUtils.show(R.string.mine_share_tip);
                    }
                } else {
                    // Logged-out users see a hint toast and never reach the share screen.
                    ToastUtils.show(R.string.natu_name_hint1);
                }
                break;

            case R.id.mine_alarm:
                Intent ia = new Intent(getActivity(), PushMsgShowActivity.class);
                ia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ia);
                break;
            case R.id.mine_message:
                // messageCount comes from MessageCountTask; with 0 messages a toast replaces
                // navigation.
                if (messageCount > 0) {
                    Intent im = new Intent(getActivity(), TracesActivity.class);
                    im.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(im);
                } else {
                    ToastUtils.show(R.string.paiyou_nomsgright_tip);
                }
                break;

            case R.id.mine_set:
                Intent iset = new Intent(getActivity(), SlideSettingActivity.class);
                iset.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iset);
                break;
            case R.id.mine_help:
                Intent ih = new Intent(getActivity(), HelpActivityRE.class);
                ih.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ih);
                break;
            case R.id.mine_about:
                Intent ia_ = new Intent(getActivity(), AboutActivityRE.class);
                ia_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ia_);
                break;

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
        return getStringRes(R.string.mine_title);
    }

    /**
     * Returns null before inflation. Callers cast and dereference the result without checks, so
     * they must only run after onCreateView.
     */
    View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);

    }

    @Override
    public void onResume() {
        super.onResume();
        // User data and counts refresh first, then the badges, on every resume.
        refreshUserInfo();
        refreshBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * First starts MessageCountTask. When logged on, it starts ShareCountTask, which also computes
     * the collection count. When logged out, it sets the share count to 0 and starts
     * EnshrineCountTask for a local-only collection count. Both branches then update nickname and
     * avatar and start StatsLoadTask with a forced user info sync.
     */
    private void refreshUserInfo() {

        loadMessageCount();

        User u = SdkManager.getInstance().userManager.getCurrentUser();
        if (SdkManager.getInstance().userManager.isLogon()) {
            String nn = (u == null ? "" : u.nickName);
            nicknameView.setString(nn);
            // ShareCountTask needs the user id, so it only starts when a user object exists.
            if (u != null) {
                TaskExecutor.execute(new ShareCountTask(this, u));
                // A local cover file wins. With only a remote coverPath, a default image id is set
                // on the network image view. With neither, the avatar is left as it was.
                if (!StringUtils.isEmpty(u.localCoverPath)
                        && new File(u.localCoverPath).exists()) {
                    avatarView.setImageDrawable(
                            Drawable.createFromPath(u.localCoverPath)); 
                } else if (!StringUtils.isEmpty(u.coverPath)) {
                    avatarView.setDefaultImageResId(
                            R.drawable.mine_default_avatar);
                }

            }


        } else  {
            // Logged out, the share title shows 0 without any network call.
            shareCount = 0;
            ((TextView) findView(R.id.mine_share_title)).setText(
                    String.format(getStringRes(R.string.mine_share), "" + shareCount));
            TaskExecutor.execute(new EnshrineCountTask(this));
            nicknameView.setString(null);
            nicknameView.setHint(getStringRes(R.string.natu_name_hint));
            if (SdkManager.getInstance().userManager != null && u != null) {
                if (!StringUtils.isEmpty(u.localCoverPath)
                        && new File(u.localCoverPath).exists()) {
                    avatarView.setImageDrawable(
                            Drawable.createFromPath(u.localCoverPath)); 
                } else if (!StringUtils.isEmpty(u.coverPath)) {
                    avatarView.setDefaultImageResId(
                            R.drawable.mine_default_avatar);
                }
            }

        }
        // Runs in both branches; true asks StatsLoadTask to fetch user info first when the network
        // is up.
        loadStats(true);
    }

    private void loadMessageCount() {
        TaskExecutor.execute(new MessageCountTask(this));
    }

    private void loadStats(boolean forceSync) {
        TaskExecutor.execute(new StatsLoadTask(this, forceSync));
    }

    @Override
    public boolean hasOptionsMenuItems() {
        // Any single true flag is enough. Example: {update=false, appStore=true, devStore=false}
        // returns true.
        for (Boolean state : badgeStates.values()) {
            if (state)
                return true;
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only becoming visible triggers work. Unlike onResume, badges are not refreshed here.
        if (visible) {
            refreshUserInfo();
            // The mine_other row shows only when both the config flag and the capability check
            // pass.
            findView(R.id.mine_other).setVisibility(SdkConfig.otherEnabled && CapabilityChecker.isSupported(null) ? View.VISIBLE : View.GONE);
        }
    }
}
