/*
 * Receives SDK events and turns them into toasts, dialogs and a call-request popup. The
 * constructor takes seven managers from SdkManager and registers this object for fixed event IDs,
 * and each event then reaches onEvent. onEvent either builds a toast text or hands off to a show
 * method, a Runnable posted to the main handler, or a background task. Call requests queue in
 * pendingRequests, and a request builds the popup only when no live dialog is showing. The accept
 * and reject listeners answer the whole queue at once, and dismissing the live dialog empties it.
 */
package com.bririrex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.alarm.model.AlarmInfo;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.bz.vod.model.CallRequestMsg;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.PushMsgDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播请求控制界面
 */
public class CallRequestManager implements EventListener {
    /**
     * Used to inflate views, resolve strings and build some dialogs; other dialogs use
     * VApplication's currentActivity instead.
     */
    Context                context;
    /**
     * Rebuilt by showCallRequest for each popup shown, then handed to the live dialog.
     */
    private View           requestView;
    private EmojiconTextView         nickView;
    private ImageView      agreeButton;
    private ImageView      rejectButton;
    /**
     * LoadUserTask writes the avatar image to whichever view this field holds when its lookup
     * ends.
     */
    CircleNetworkImageView avatarView; //用户头像

    /**
     * These seven fields hold SdkManager managers under the names shown, for example msgService
     * holds taskManager; recordService is also read for the current device.
     */
    private PhoneMgr       msgService;
    private RecordFileManager       deviceService;
    private MediaManager     alarmService;
    private DeviceManager  recordService;
    private StorageManager  accountService;
    private TrackService   liveService;
    private PushService    pushService;
    /**
     * Call requests received since the live dialog was last dismissed; the accept and reject tasks
     * copy it, and LiveBroadcastDialog.dismiss clears it.
     */
    List<CallRequestMsg>   pendingRequests = new ArrayList<>();
    /**
     * Held by AgreeClickListener and RejectClickListener while they submit their tasks.
     */
    Object                 requestLock     = new Object();
    /**
     * Kept so showRoamingDialog opens at most one roaming warning at a time and
     * RoamingSettingsListener can dismiss it.
     */
    ConfirmCancelDialog   confirmDialog;
    /**
     * Passed to setOffset each time the call view is shown.
     */
    int                    dialogOffset    = 15;  //直播对话框边距
    /**
     * Created as a LiveBroadcastDialog on first use in ShowCallViewRunnable and reused after that;
     * null until the first call request is shown.
     */
    BaseDialog liveDialog;                        //直播对话框

    /**
     * Every manager read here must already exist, since registerMessages calls register on each
     * one except vodManager, which it checks.
     */
    public CallRequestManager(Context context) {
        this.context = context;
        msgService = SdkManager.getInstance().taskManager;
        deviceService = SdkManager.getInstance().userTracker;
        alarmService = SdkManager.getInstance().configManager;
        recordService = SdkManager.getInstance().settingsManager;
        accountService = SdkManager.getInstance().storageManager;
        liveService = SdkManager.getInstance().loginManager;
        pushService = SdkManager.getInstance().pushManager;
        registerMessages();
    }

    /**
     * Subscribes to fixed event IDs per manager; when vodManager is null its two IDs are skipped,
     * so call requests never arrive here.
     */
    private void registerMessages() {
        msgService.register(132097, this);
        msgService.register(132353, this);
        recordService.register(263170, this);
        recordService.register(263171, this);
        recordService.register(1114114, this);
        recordService.register(262146, this);
        recordService.register(17825811, this);
        accountService.register(328193, this);
        liveService.register(720897, this);
        pushService.register(917507, this);
        pushService.register(917509, this);
        if (SdkManager.getInstance().vodManager != null) {
            Logger.info("UiMsgHandler","AppLib.getInstance().vodService.register(GlobalMsgID.VOD_CALL_REQUEST, this);");
            SdkManager.getInstance().vodManager.register(1114121, this);
            SdkManager.getInstance().vodManager.register(1114122, this);
        }
    }

    /**
     * Dispatches by event ID; cases that fill msg get a toast at the end, and the method returns
     * false whether or not anything was shown.
     */
    @Override
    public boolean onEvent(int msgID, Object obj) {
        String msg = "";
        switch (msgID) {
            case 132097:
                // obj is passed to String.format as the single argument of the format string.
                msg = String.format(getString2(R.string.device_event_format), obj);
                // Text ending with this literal suffix is blanked, so no toast appears for such
                // events.
                if(msg.endsWith("_ddp_rear")){
                    msg = "";
                }
                break;
            case 132353:
                // The refresh runs later on the main handler, and nothing is toasted.
                VApplication.getInstance().mainHandler.post(new AlbumRefreshHandler(this));
                break;
            case 262146:
                // obj must be a Boolean, since a null would fail on unboxing; true and false pick
                // one of two strings.
                if ((boolean) obj)
                    msg = getString2(R.string.device_setting_applied);
                else
                    msg = getString2(R.string.device_setting_not_applied);
                break;
            case 263170:
                // These two events show a one-button message dialog instead of a toast, so msg
                // stays empty.
                showMessageDialog(getString2(R.string.sdcard_event_inserted));
                break;
            case 263171:
                showMessageDialog(getString2(R.string.sdcard_event_removed));
                break;
            case 328193:
                AlarmInfo alarmInfo = (AlarmInfo) obj;
                // Only state 1 yields a toast; any other state is ignored.
                if (alarmInfo.state == 1) {
                    msg = getString2(R.string.device_alarm_message);
                }
                break;
            case 720897:
                // Registered in registerMessages, but no action is taken.
                break;
            case 917507:
                Logger.debug("devuser", "PUSH_MSG_NEW_CAMERA_ALARM");
                // obj must be a VPushMsg, which is shown alone in a push list dialog.
                showPushListDialog((VPushMsg) obj);
                break;
            case 917509:
                showDeviceAlarm((VPushMsg) obj);
                break;
            case 1114114:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // Devices already sharing are skipped; otherwise a background share-status query
                // runs before ShareStopDialog opens.
                if (!deviceInfo.shareStatus.isSharing()) {
                    showCheckedDialog(deviceInfo);
                }
                break;
            case 1114121:
                // Every request is queued, even while the popup is showing, and queued ones are
                // answered with the shown one. Example: requests A then B arrive, A builds the
                // popup, B only joins the list, and tapping agree responds to both.
                pendingRequests.add((CallRequestMsg) obj);
                Logger.info("UiMsgHandler","GlobalMsgID.VOD_CALL_REQUEST");
                // A dismissed or never-created dialog lets this request build a new popup.
                if (liveDialog == null || !liveDialog.isShowing()) {
                    showCallRequest((CallRequestMsg) obj);
                    showInDialog(requestView);
                }
                break;
            case 1114122:
                // Dismissing the LiveBroadcastDialog also clears pendingRequests, so queued
                // requests are dropped without a response.
                if (liveDialog!=null && liveDialog.isShowing()) {
                    liveDialog.dismiss();
                }
                break;
            case 17825811:
                // All five checks must hold; showConfirmDialog sets confirmShown, which stops
                // later events from posting the prompt again for that device.
                if (recordService.getCurrentDevice().roamingPending && DeviceFeatures.isSelected(null)
                        && !SdkManager.getInstance().fileManager.config.roamingAllowed
                        && !recordService.getCurrentDevice().confirmShown && SdkConfig.isRoamingEnabled()) {
                    VApplication.getInstance().mainHandler.post(new ConfirmDialogRunnable(this));
                }
                break;
            default:
                break;
        }
        if (StringUtils.isEmpty(msg))
            return false;
        ToastUtils.show(msg);
        return false;
    }


    /**
     * Inflates a fresh view for the shown request and replaces the view fields; the nick is set at
     * once while the avatar loads through LoadUserTask, and both buttons act on the whole
     * pendingRequests list.
     */
    private void showCallRequest(CallRequestMsg req) {
        requestView = View.inflate(context, R.layout.call_request_view, null);
        avatarView = (CircleNetworkImageView) requestView.findViewById(R.id.call_request_avatar_view);
        nickView = (EmojiconTextView) requestView.findViewById(R.id.nick_view);
        agreeButton = (ImageView) requestView.findViewById(R.id.agree_button);
        rejectButton = (ImageView) requestView.findViewById(R.id.reject_button);
        TaskExecutor.execute(new LoadUserTask(this, req));
        nickView.setString(req.nick);
        agreeButton.setOnClickListener(new AgreeClickListener(this));
        rejectButton.setOnClickListener(new RejectClickListener(this));

    }

    /**
     * Runs ShowCallViewRunnable on the UI thread of VApplication's currentActivity, which must be
     * non-null here.
     */
    private void showInDialog(View view) {
        VApplication.getInstance().currentActivity.runOnUiThread(new ShowCallViewRunnable(this, view));

    }

    /**
     * Runs through ConfirmDialogRunnable on the main handler, and marks the current device before
     * showing so repeated 17825811 events do not post it again.
     */
    final void showConfirmDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(VApplication.getInstance().currentActivity, getString2(R.string.gps_track_lack_hint));
        dialog.cancelable = true;
        dialog.setConfirmListener(new AcceptDialogListener(this, dialog));
        recordService.getCurrentDevice().confirmShown = true;
        dialog.show();
    }

    /**
     * msgContent must be JSON with a deviceName string; a parse error or missing key is logged and
     * no dialog is shown.
     */
    private void showDeviceAlarm(VPushMsg msg) {
        try {
            JSONObject obj = new JSONObject(msg.msgContent);
            String deviceName = obj.getString("deviceName");
            String title = context.getString(R.string.device_alarm_title_format, deviceName);
            String content = context.getString(R.string.device_alarm_content);
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, title, content,0);
            dialog.setConfirmText(context.getString(R.string.dialog_ok));
            dialog.setConfirmListener(new DismissDialogListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            Logger.error("UiMsgHandler",e.getStackTrace().toString());
        }
    }

    /**
     * Text that StringUtils.isEmpty rejects is ignored; otherwise ShowMessageRunnable builds the
     * dialog on the main handler.
     */
    private void showMessageDialog(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        VApplication.getInstance().mainHandler.post(new ShowMessageRunnable(this, msg));

    }

    /**
     * Shows nothing without a current activity or while confirmDialog is still showing; its
     * confirm button leads to the system roaming settings.
     */
    public void showRoamingDialog() {
        String roamingWarning = context.getResources().getString(R.string.roaming_warning);
        Activity currentActivity = VApplication.getInstance().currentActivity;
        if (currentActivity != null && (confirmDialog == null || !confirmDialog.isShowing())) {
            confirmDialog = DialogFactory.createWaitingDialog(currentActivity, roamingWarning);
            confirmDialog.setConfirmText(getString2(R.string.roaming_settings));
            confirmDialog.setCancelText(getString2(R.string.dialog_cancel));
            confirmDialog.setConfirmListener(new RoamingSettingsListener(this));
            confirmDialog.show();
        }
    }

    /**
     * Wraps the single message in a one-element list for PushMsgDialog.
     */
    private void showPushListDialog(VPushMsg msg) {
        List<VPushMsg> msgs = new ArrayList<VPushMsg>();
        msgs.add(msg);
        PushMsgDialog dialog = new PushMsgDialog(VApplication.getInstance().currentActivity, msgs);
        dialog.show();
    }

    /**
     * ShowRecordDialogTask queries share status in doInBackground and then opens ShareStopDialog.
     */
    private void showCheckedDialog(DeviceInfo deviceInfo) {
        TaskExecutor.execute(new ShowRecordDialogTask(this, deviceInfo));
    }

    /**
     * Resolves a string resource through the stored context.
     */
    public String getString2(int id) {
        return context.getString(id);
    }

}
