/*
 * Applies one device setting for the live controller, chosen by actionType: 4 frequency, 5
 * resolution, 9 vertical flip, 10 horizontal flip, 11 mirror, 12 rotation, 13 recording.
 * doInBackground sends the command and returns an error code, with 0 for success and -1 when no
 * branch matches. onPostExecute then clears paramBusy, closes the popup, copies the new value into
 * the item or currentFile, updates the button icon and shows a toast. For action 13, the lock
 * button stays disabled for the whole run.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class ParamSetTask extends AsyncTask<Object, Integer, Integer> {
    final NvtLiveMediaController controller;
    final int actionType;
    final int paramIndex;
    final Object paramValue;

    ParamSetTask(NvtLiveMediaController controller, int type, int index, Object param) {
        this.controller=
                controller;
        this.actionType=
                type;
        this.paramIndex=
                index;
        this.paramValue=
                param;
    }

    protected Integer doInBackground(Object... params) {
        Integer result = Integer.valueOf(1);
        // resolution, mirror and rotation are changed with streaming switched off
        boolean pause = this.actionType == 5 || this.actionType == 11 || this.actionType == 12;
        BaseResponse res = null;
        if (pause) {
            res = this.controller.taskManager.setStreaming(this.controller.item, "0");
            // If switching streaming off fails, the change is not sent and that code is returned
            // at once.
            if (res.errorCode != 0) {
                return Integer.valueOf(res.errorCode);
            }
        }
        if (this.actionType == 4) {
            // mapValue turns the list position into the value sent, using the paired int and
            // string tables of the frequency list.
            res = this.controller.taskManager.setFrequency(this.controller.item, JsonUtils.mapValue(this.paramIndex, NvtSettingDeviceParamsFragment.valuesInt0to8, NvtSettingDeviceParamsFragment.valuesStr0to8));
        } else if (this.actionType == 5) {
            res = this.controller.taskManager.setResolution(this.controller.item, JsonUtils.mapValue(this.paramIndex, NvtSettingDeviceParamsFragment.valuesInt0to5, NvtSettingDeviceParamsFragment.valuesStr0to5));
        } else if (this.actionType == 9) {
            // Actions 9 to 12 send the "0"/"1" string built by the controller, so paramValue must
            // be a String for these.
            res = this.controller.taskManager.setVerticalFlip(this.controller.item, (String) this.paramValue);
        } else if (this.actionType == 10) {
            res = this.controller.taskManager.setHorizontalFlip(this.controller.item, (String) this.paramValue);
        } else if (this.actionType == 11) {
            res = this.controller.taskManager.setMirror(this.controller.item, (String) this.paramValue);
        } else if (this.actionType == 12) {
            res = this.controller.taskManager.setRotation(this.controller.item, (String) this.paramValue);
        } else if (this.actionType == 13) {
            // paramValue must be an Integer here; nonzero starts recording and 0 stops it. This
            // call releases and reopens the player and waits, so it takes several seconds.
            res = this.controller.executeRecordCommand(((Integer) this.paramValue).intValue() != 0, true);
        }
        // Any other action type leaves res null, and the task yields -1.
        if (res != null) {
            result = Integer.valueOf(res.errorCode);
            if (result.intValue() == 0) {
                // Action 1 also stores paramIndex as the mode on success.
                if (this.actionType == 1) {
                    SdkManager.getInstance().userTracker.setMode(this.paramIndex);
                }
            }
            // After the change, whether it took or not, streaming is turned back on and the
            // player is reopened, which adds about 3 s.
            if (pause) {
                // A failure to resume streaming is returned instead of the change's own code, so a
                // change that took still reports failure.
                res = this.controller.taskManager.setStreaming(this.controller.item, "1");
                if (res.errorCode != 0) {
                    return Integer.valueOf(res.errorCode);
                }
                // Reopens the player without sending a command, which adds the waits of
                // executeRecordCommand.
                this.controller.executeRecordCommand(true, false);
            }
            return result;
        }
        result = Integer.valueOf(-1);
        return result;
    }

    protected void onPostExecute(Integer result) {
        // Cleared whatever the outcome, so the panel accepts clicks again.
        this.controller.paramBusy = false;
        if (this.controller.tipPopup != null) {
            this.controller.tipPopup.dismiss();
            this.controller.tipPopup = null;
        }
        if (result.intValue() == 0) {
            if (this.actionType == 4) {
                // The item gets the table value at the chosen position. For example, paramIndex 3
                // stores valuesStr0to8[3] parsed as an int, and the popup later finds the same row
                // through indexOf.
                this.controller.item.params.frequency = Integer.parseInt(NvtSettingDeviceParamsFragment.valuesStr0to8[this.paramIndex]);
            } else if (this.actionType == 5) {
                this.controller.item.params.resolution = Integer.valueOf(NvtSettingDeviceParamsFragment.valuesStr0to5[this.paramIndex]);
            } else if (this.actionType == 9) {
                // The flags are toggled, not read from paramValue, which relies on the controller
                // having sent the inverse of the current flag.
                this.controller.currentFile.verticalFlip = !this.controller.currentFile.verticalFlip;
                this.controller.flipButton.setImageResource(this.controller.currentFile.verticalFlip ? R.drawable.alexvr_btn_vertical_on : R.drawable.alexvr_btn_vertical_off);
            } else if (this.actionType == 11) {
                this.controller.currentFile.mirror = !this.controller.currentFile.mirror;
                this.controller.mirrorButton.setImageResource(this.controller.currentFile.mirror ? R.drawable.alexvr_btn_mirror_on : R.drawable.alexvr_btn_mirror_off);
            } else if (this.actionType == 10) {
                this.controller.currentFile.horizontalFlip = !this.controller.currentFile.horizontalFlip;
                this.controller.flipButton2.setImageResource(this.controller.currentFile.horizontalFlip ? R.drawable.alexvr_btn_rightleft_on : R.drawable.alexvr_btn_rightleft_off);
            } else if (this.actionType == 12) {
                this.controller.currentFile.rotate = !this.controller.currentFile.rotate;
                this.controller.rotateButton.setImageResource(this.controller.currentFile.rotate ? R.drawable.alexvr_btn_angle_on : R.drawable.alexvr_btn_angle_off);
            } else if (this.actionType == 13) {
                // After a successful record command, the lock icon returns to unlock.
                this.controller.lockButton.setImageResource(R.drawable.alexvr_live_action_btn_unlock);
            }
            ToastUtils.show(R.string.device_param_success);
        } else if (this.actionType == 13 && result.intValue() == -11) {
            ToastUtils.show(R.string.dev_record_error);
        } else {
            ToastUtils.show(R.string.device_param_failed);
        }
        // Re-enables the lock button disabled in onPreExecute, whether or not the command
        // succeeded.
        if (this.actionType == 13) {
            this.controller.lockButton.setEnabled(true);
        }
    }

    protected void onPreExecute() {
        if (this.actionType == 13) {
            this.controller.lockButton.setEnabled(false);
        }
    }
}
