/*
 * Receives push broadcasts and turns them into app state and screens, with the action code
 * choosing between a message payload and a client ID report. A payload is parsed into a message.
 * With a live app it goes to the push service and, unless its type is excluded, is shown at once.
 * Otherwise it is saved offline and the app is restarted carrying it. showPushMsg routes to the
 * main screen, a reboot, a web page, the push detail screen or an async story lookup.
 * openStoryDetail is the shared end of the story path used by PushStoryTask.
 */
package com.fennera.kpt_860.getui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.handler.PushMsgHandler;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.PushMsgDetailActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.service.RebootService;

import java.util.HashMap;
import java.util.Map;

public class VPushReceiver extends BroadcastReceiver {
    static String TAG = "VPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.debug(TAG, "onReceive() " + intent.toString());

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Logger.debug(TAG, "receiver payload : " + data + ":" + "messageid=" + messageid);
                    VPushMsg msg = PushMsgHandler.parse(data);
                    // appAlive picks the path. A live app gets the message into the push service
                    // first and displays with isAppInited true. Otherwise the message is saved,
                    // and showPushMsg with isAppInited false ends in a reboot carrying it, so the
                    // jump-into-main flag passed there is not used.
                    if (VApplication.getInstance() != null && VApplication.getInstance().appAlive) {
                        PushService.getInstance().onPushMsgArrive(msg, true);
                        // Messages of these five types are only handed to the push service; no
                        // screen is opened for them here.
                        if (msg.msgType != 4
                                && msg.msgType != 5
                                && msg.msgType != 15
                                && msg.msgType != 6
                                && msg.msgType != 14) {
                            showPushMsg(context, msg, true, false);
                        }
                    } else {
                        PushService.saveOfflineMsg(msg);
                        showPushMsg(context, msg, false, true);
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String clientid = bundle.getString("clientid");
                try {
                    Logger.info(TAG, "pushId=" + clientid);
                    // The ID is stored before the alive check so it is kept even when the app is
                    // not alive. An exception from storing is swallowed so the binding below still
                    // runs.
                    Prefs.put("app_push_id_tagstring", clientid);
                } catch (Exception e) {
                }

                // Only a live app registers the ID with the push service and binds the alias now.
                if (VApplication.getInstance() != null && VApplication.getInstance().appAlive) {
                    PushService.getInstance().setPushId(clientid);
                    PushService.getInstance().bindAlias2(context);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 处理推送消息通知的intent
     */
    public static void showPushMsg(Context context, VPushMsg msg, boolean isAppInited, boolean isJumpMainActivity) {
        // A null message opens the main screen or reboots. An initialised app sends story messages
        // to the async lookup and all others to the detail screens, and anything else restarts the
        // app with the message. Example: a non-null story message with isAppInited false goes to
        // startRebootWithMsg, not to the lookup.
        Logger.info(TAG, "handleSwitchMsgShow ,isAppInited=" + isAppInited + ",isJumpMainActivity=" + isJumpMainActivity + ",msg=" + msg);

        if (msg == null) {
            openMainOrReboot(context, isAppInited);
            return;
        }

        if (isAppInited) {
            if (msg.isStoryType()) {
                showStoryMsg(context, msg, isJumpMainActivity);
            } else {
                openPushDetail(context, msg, isJumpMainActivity);
            }
            return;
        }

        startRebootWithMsg(context, msg);
    }

    /**
     * With an initialised app, CLEAR_TOP brings MainActivity forward and removes screens above it;
     * otherwise RebootService starts with no extras.
     */
    private static void openMainOrReboot(Context context, boolean isAppInited) {
        Logger.debug(TAG, "msg == null");
        if (isAppInited) {
            // 非重启情况，拉起主界面
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            RebootService.start(context, null);
        }
    }

    /**
     * A non-empty link opens in WebActivity with an empty title. Only a message without a link
     * reaches PushMsgDetailActivity, which receives the whole message as a Serializable.
     */
    private static void openPushDetail(Context context, VPushMsg msg, boolean isJumpMainActivity) {
        // 优先显示msg.msgLink
        if (!StringUtils.isEmpty(msg.msgLink)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_url", msg.msgLink);
            intent.putExtra("title", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_jumpInto_main", isJumpMainActivity);
            if (!(context instanceof Activity)) {
                // Added on top of CLEAR_TOP, because a non-Activity context needs a new task to
                // start into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }

        Intent intent = new Intent(context, PushMsgDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_vPushMsg", msg);
        bundle.putBoolean("extra_jumpInto_main", isJumpMainActivity);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only starts the lookup on TaskExecutor; the screen opens later from the task's
     * onPostExecute, not from this call.
     */
    private static void showStoryMsg(Context context, VPushMsg msg, boolean isJumpMainActivity) {
        PushStoryTask task = new PushStoryTask(msg, context, isJumpMainActivity);
        TaskExecutor.execute(task);
    }

    /**
     * Called from PushStoryTask once a fragment is found. storyShowType 2 opens the travel detail
     * screen, and every other value, including unknown ones, falls to the default detail screen.
     * Both receive the fragment as a Parcelable plus the jump-into-main flag.
     */
    static void openStoryDetail(Resfrag frag, Context context, boolean isJumpMainActivity) {
        switch (frag.storyShowType) {
            case 2:
                Intent intent_tevent = new Intent(context, OnroadTravelDetailActivity.class);
                intent_tevent.putExtra("extra_resfrag", (Parcelable) frag);
                intent_tevent.putExtra("extra_jumpInto_main", isJumpMainActivity);
                intent_tevent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(context instanceof Activity)) {
                    intent_tevent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent_tevent);
                break;

            default:
                Intent intent = new Intent(context, OnroadDetailActivity2New.class);
                intent.putExtra("extra_resfrag", (Parcelable) frag);
                intent.putExtra("extra_jumpInto_main", isJumpMainActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
        }
    }

    private static void startRebootWithMsg(Context context, VPushMsg msg) {
        Logger.debug(TAG, "msg.isStoryType()=" + msg.isStoryType() + ",getMsgLinkStoryId=" + msg.getMsgLinkStoryId() + ":" + "msg=" + msg.toString());
        // The start-from flag of 1 and the message travel to RebootService in this map, unlike the
        // null extras used when the message itself is missing.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("extra_start_from_flag", 1);
        map.put("extra_push_msg", msg);
        RebootService.start(context, map);
    }
}
