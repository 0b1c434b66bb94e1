/*
 * Live-view control panel for one device. On top of the base controller it adds buttons for
 * resolution, frequency, flips, mirror, rotation, mute and recording, and it shows the device's
 * notice state as an icon. Every parameter change goes through runParamTask, which sets paramBusy
 * and runs a ParamSetTask. That task clears the flag and updates icons and item fields when it
 * ends, and clicks are refused while the flag is set. initLayout registers for five settings
 * events, which onEvent handles by restarting the stream, and release unregisters them.
 */
package com.bririrex.app.ui.third.nvt;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.LiveMediaController;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;

/**
 * Media播放控制面板实现
 */
public class NvtLiveMediaController extends LiveMediaController implements EventListener {

    /**
     * Held only while noticeState is 4, so updateControlBar can stop the loading animation once
     * the state changes.
     */
    private AnimationDrawable recordAnimation;
    private ImageView recordIndicator;
    ImageView flipButton2;
    ImageView mirrorButton;
    ImageView rotateButton;
    private View resolutionButton;
    private View bitrateButton;
    /**
     * Set by runParamTask and cleared in ParamSetTask.onPostExecute. onClick and both popup item
     * listeners check it, so only one parameter change runs at a time.
     */
    boolean paramBusy =false;

    public NvtLiveMediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View rootView) {
        super(activity, player, rootView);
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // Adds no message types of its own; every message goes to the base controller.
        switch (msg.what) {

            default:
                super.handleExtraMessage(msg);
                break;
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setControlBarVisible(true);
        resolutionButton = rootView.findViewById(R.id.resolution_btn);
        resolutionButton.setOnClickListener(this);
        bitrateButton = rootView.findViewById(R.id.bit_rate_btn);
        bitrateButton.setOnClickListener(this);

        flipButton2 = (ImageView) rootView.findViewById(R.id.screen_flip_btn2);
        flipButton2.setOnClickListener(this);
        mirrorButton = (ImageView) rootView.findViewById(R.id.screen_mirror_btn);
        mirrorButton.setOnClickListener(this);
        rotateButton = (ImageView) rootView.findViewById(R.id.screen_rotate_btn);
        rotateButton.setOnClickListener(this);
        rootView.findViewById(R.id.mute_control).setOnClickListener(this);
        rootView.findViewById(R.id.rec_lock).setOnClickListener(this);
        // Button icons start from the currentFile flags. ParamSetTask flips the same flags and
        // icons after each successful change, so both must stay in step.
        flipButton.setImageResource(currentFile.verticalFlip ? R.drawable.alexvr_btn_vertical_on : R.drawable.alexvr_btn_vertical_off);
        flipButton2.setImageResource(currentFile.horizontalFlip ? R.drawable.alexvr_btn_rightleft_on : R.drawable.alexvr_btn_rightleft_off);
        mirrorButton.setImageResource(currentFile.mirror ? R.drawable.alexvr_btn_mirror_on : R.drawable.alexvr_btn_mirror_off);
        rotateButton.setImageResource(currentFile.rotate ? R.drawable.alexvr_btn_angle_on : R.drawable.alexvr_btn_angle_off);
        lockButton.setImageResource(R.drawable.alexvr_live_action_btn_unlock);
        recordIndicator = (ImageView) rootView.findViewById(R.id.record_indicator);
        // Each of these five event ids is handled in onEvent; release() removes this listener
        // again.
        SdkManager.getInstance().settingsManager.register(589826, this);
        SdkManager.getInstance().settingsManager.register(589825, this);
        SdkManager.getInstance().settingsManager.register(589827, this);
        SdkManager.getInstance().settingsManager.register(589828, this);
        SdkManager.getInstance().settingsManager.register(589829, this);

        // Starts the background device-state refresh once the views and listeners are in place.
        loadDeviceInfo();
    }

    @Override
    public void updatePlayerStatus(PlayerState playerState) {
        super.updatePlayerStatus(playerState);
        // Outside recording, the lock icon is left as it is.
        if (!item.recordState.recording) {
            return;
        }
        // While recording, each status update swaps the lock icon and inverts the Boolean tag, so
        // the icon alternates. The tag must already hold a Boolean or the cast fails. Example: a
        // tag of true shows the unlock icon and becomes false, so the next update shows the
        // address icon.
        lockButton.setImageResource(((Boolean) lockButton.getTag()).booleanValue() ? R.drawable.alexvr_live_action_btn_unlock
            : R.drawable.alexvr_live_action_btn_address);
        lockButton.setTag(Boolean.valueOf(!((Boolean) lockButton.getTag()).booleanValue()));
    }

    private void loadDeviceInfo() {
        TaskExecutor.execute(new LoadDeviceInfoTask(this));
    }

    public void onClick(View v) {
        // The base class handles its own buttons first; the switch below only acts on the ids it
        // lists.
        super.onClick(v);
        // Picture and quality buttons are refused while recording, before the busy check, so the
        // recording message wins.
        if (!isActionAllowed(v.getId())) {
            return;
        }
        // Every click that reaches this point shows the busy toast while a change is pending, even
        // ids the switch does not handle.
        if (paramBusy) {
            ToastUtils.show(R.string.vod_file_sync_handling);
            return;
        }
        switch (v.getId()) {
            case R.id.mute_control:
                // Sends action 9 with the inverse of verticalFlip. On success, ParamSetTask
                // toggles verticalFlip and flipButton's icon.
                runParamTask(9, 0, currentFile.verticalFlip ? "0" : "1");
                break;
            case R.id.resolution_btn:
                // The popup preselects the position of the current resolution in valuesStr0to5,
                // and ResolutionItemClickListener compares taps with that same index.
                SelectableListAdapter adapter = new SelectableListAdapter(
                    activity,
                    R.array.resolutions,
                    R.layout.simple_popup_left,
                    JsonUtils.indexOf(item.params.resolution, NvtSettingDeviceParamsFragment.valuesStr0to5));
                ListView tipList = (ListView) View.inflate(activity, R.layout.tip_list_layout, null);
                tipList.setAdapter(adapter);
                tipList.setBackgroundResource(R.drawable.tip_list_bg);
                // Kept in tipPopup so that ParamSetTask.onPostExecute can dismiss it when the
                // change ends.
                tipPopup = new PopupHelper().showAnchored(activity, resolutionButton, tipList, 1);
                tipList.setOnItemClickListener(new ResolutionItemClickListener(this, adapter));
                break;
            case R.id.bit_rate_btn:
                SelectableListAdapter adapter2 = new SelectableListAdapter(
                    activity,
                    R.array.frequencies,
                    R.layout.simple_popup_left,
                    JsonUtils.indexOf(item.params.frequency, NvtSettingDeviceParamsFragment.valuesStr0to8));
                ListView tipList2 = (ListView) View.inflate(activity, R.layout.tip_list_layout, null);
                tipList2.setAdapter(adapter2);
                tipPopup = new PopupHelper().showAnchored(activity, bitrateButton, tipList2, 1);
                tipList2.setOnItemClickListener(new FrequencyItemClickListener(this, adapter2));
                break;
            case R.id.screen_flip_btn2:
                // Sends "0" when the flag is on and "1" when it is off, so each click requests the
                // opposite state. Mirror and rotation follow the same pattern.
                runParamTask(10, 0, currentFile.horizontalFlip ? "0" : "1");
                break;
            case R.id.screen_mirror_btn:
                runParamTask(11, 0, currentFile.mirror ? "0" : "1");
                break;
            case R.id.screen_rotate_btn:
                runParamTask(12, 0, currentFile.rotate ? "0" : "1");
                break;
            case R.id.rec_lock:
                // Recording is offered only when paramEnable equals 1.
                if (item.params.paramEnable != 1) {
                    ToastUtils.show(R.string.record_start_fail);
                    return;
                }
                // Starting a recording asks for confirmation until recordConfig reports this item
                // as confirmed; stopping never asks. The dialog's confirm button runs the same
                // action 13 through RecordStartConfirmListener.
                if (!item.recordState.recording && !SdkManager.getInstance().configManager.recordConfig.isConfirmed(item)) {
                    BaseDialog recordConfirmDialog = new BaseDialog(activity, "nvt_rec_start_dlg");
                    recordConfirmDialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
                    recordConfirmDialog.setMessage(activity.getString(R.string.rec_start_confirm_msg));
                    recordConfirmDialog.setConfirmListener(new RecordStartConfirmListener(this, recordConfirmDialog));
                    recordConfirmDialog.autoDismiss = true;
                    recordConfirmDialog.show();
                } else {
                    // 0 stops and 1 starts. The value is boxed to Integer, which ParamSetTask
                    // casts back for action 13.
                    runParamTask(13, 0, item.recordState.recording ? 0 : 1);
                }
            default:
                break;
        }

    }

    /**
     * Only the five picture and quality buttons are gated. It shows the long toast itself when it
     * refuses, so callers just return.
     */
    private boolean isActionAllowed(int actionId) {
        boolean allowed;
        switch (actionId) {
            case R.id.screen_flip_btn2:
            case R.id.screen_mirror_btn:
            case R.id.screen_rotate_btn:
            case R.id.bit_rate_btn:
            case R.id.resolution_btn:
                if (item.recordState.recording) {
                    ToastUtils.showLong(R.string.setting_disabled_in_condition);
                    allowed = false;
                } else {
                    allowed = true;
                }
                break;
            default:
                allowed = true;
        }
        return allowed;
    }

    @Override
    protected void startPlay(DeviceInfo deviceInfo) {
        // Selecting a device here opens NvtDevSettingActivity with the device's uuid and bssid
        // instead of starting playback.
        Intent intent = new Intent(activity, NvtDevSettingActivity.class);
        intent.putExtra("extra_uuid", deviceInfo.uuid);
        intent.putExtra("extra_bssid", deviceInfo.bssid);
        activity.startActivity(intent);
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        // Refreshes the notice icon each time the panel is shown.
        updateControlBar();
    }

    public void updateControlBar() {
        int drawableResId;
        // States 0 to 5 have their own icons, and any other value gets the default one. State 4
        // also starts a new SyncDeviceTask on every call.
        switch (item.noticeState) {
            case 0:
                drawableResId = R.drawable.alexvr_more_btn_notifi_f_nor;
                break;
            case 1:
                drawableResId = R.drawable.more_btn_sd_sign_nor;
                break;
            case 2:
                drawableResId = R.drawable.alexvr_more_btn_notifi_noser;
                break;
            case 3:
                drawableResId = R.drawable.more_btn_notifi_error_nor;
                break;
            case 4:
                drawableResId = R.drawable.loading;
                TaskExecutor.execute(new SyncDeviceTask(this));
                break;
            case 5:
                drawableResId = R.drawable.more_btn_notifi_gps_nor;
                break;
            default:
                drawableResId = R.drawable.more_btn_remind_sos_nor;
        }
        recordIndicator.setImageResource(drawableResId);
        if (item.noticeState == 4) {
            // The loading drawable must be an AnimationDrawable for this cast. It is started only
            // if not already running, so repeated calls in state 4 do not restart it.
            recordAnimation = (AnimationDrawable) recordIndicator.getDrawable();
            if (!recordAnimation.isRunning()) {
                recordAnimation.start();
            }
        } else if (recordAnimation != null) {
            // Leaving state 4 stops the animation and drops the reference.
            recordAnimation.stop();
            recordAnimation = null;
        }
    }

    @Override
    public void toggleFullscreen() {
        // The checks run in this order. A device whose paramEnable is not 1 shows that message
        // even while recording or off Wi-Fi, and ConnectDeviceTask runs only when all three checks
        // pass.
        if (item.params.paramEnable != 1) {
            ToastUtils.show(R.string.device_playback_disable);
        } else if (item.recordState.recording) {
            ToastUtils.show(R.string.click_to_stop_record);
        } else if (!SdkManager.getInstance().taskManager.deviceCtrl.isWifiConnected()) {
            ToastUtils.showLong(R.string.dev_conn_error);
        } else {
            TaskExecutor.execute(new ConnectDeviceTask(this));
        }
    }
    void runParamTask(int actionType, int paramIndex, Object paramValue) {
        // The flag is set before the task is queued, so a second tap in between is already
        // refused.
        paramBusy = true;
        TaskExecutor.execute(new ParamSetTask(this, actionType, paramIndex, paramValue));
    }

    @Override
    public boolean onEvent(int event, Object data) {
        // executeRecordCommand blocks for one to three seconds or more, so each of these handlers
        // holds the calling thread that long. Toasts are posted to handler2 so that they run on
        // that handler's thread.
        switch (event) {
            case 589825:
                // 589825 and 589826 send record state 0 and 1 respectively, then reopen the
                // stream.
                executeRecordCommand(false, true);
                break;
            case 589826:
                executeRecordCommand(true, true);
                break;
            case 589827:
                executeRecordCommand(true, false);
                // 589827 and 589828 only reopen the stream, then clear the local record state
                // before posting their toast.
                item.recordState.reset();
                handler2.post(new ShowToastRunnable(this));
                break;
            case 589828:
                executeRecordCommand(true, false);
                item.recordState.reset();
                handler2.post(new CardFullToastRunnable(this));
                break;
            case 589829:
                // 589829 reopens the stream without clearing the record state.
                executeRecordCommand(false, false);
                handler2.post(new ShowErrorRunnable(this));
                break;
        }
        // Returns false for every event.
        return false;
    }

    /**
     * Blocks for about 3 s or more: it releases the player, then either sends setRecordState or
     * waits 1 s, then reopens the stream and waits 2 s. Do not call it on the UI thread. When
     * sendCommand is false it returns an empty BaseResponse.
     */
    BaseResponse executeRecordCommand(boolean recording, boolean sendCommand) {
        player.release();
        BaseResponse result = new BaseResponse();
        if (sendCommand) {
            result = mediaManager.setRecordState(item, recording ? 1 : 0);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error("NvtLiveMediaCtrller", e);
            }
        }
        try {
            // If play throws, the 2 s wait is skipped and the result is returned at once.
            player.play(currentUrl, getStreamIndex());
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Logger.error("NvtLiveMediaCtrller", e);
            }
        } catch (PlayerException e) {
            Logger.error("NvtLiveMediaCtrller", e);
        }
        return result;
    }

    @Override
    public void release() {
        super.release();
        // After release, the five registered events no longer reach this controller.
        SdkManager.getInstance().settingsManager.unregister(this);
    }
}
