/*
 * Routes clicks on the advanced device settings screen to actions on the owning
 * SettingDeviceAdvancedFragment. Most switches build a RequestParams with one key set to "on" or
 * "off" from the switch's checked state and pass it to fragment.sendCommand, each key with its own
 * fixed command number. The region row opens VideoRegionChooseActivity with four stored values,
 * and the status button asks the fragment to request status. Turning parking mode on goes through
 * a confirm dialog, whose confirm and revert paths are handled by ParkingModeConfirmListener and
 * RevertCheckCallback.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.activity.VideoRegionChooseActivity;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class AdvancedClickListener implements View.OnClickListener {
    /**
     * Owning fragment, read on every click rather than captured once. The dialog helpers also
     * reach the fragment's switches and send methods through this field.
     */
    final SettingDeviceAdvancedFragment fragment;

    AdvancedClickListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RequestParams params;
        // Dispatches on the clicked view's id. Any id not listed reaches default and does nothing.
        switch (v.getId()) {
            case R.id.button:
                this.fragment.requestStatus();
                return;
            case R.id.row_switch_w:
                // Passes lastValueY, lastValueZ, lastValueAa and lastValueAb, in that order, as
                // int extras under the px, py, w and h keys.
                Intent intent = new Intent(this.fragment.getContext(), VideoRegionChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_region_default_px", this.fragment.lastValueY);
                bundle.putInt("video_region_default_py", this.fragment.lastValueZ);
                bundle.putInt("video_region_default_w", this.fragment.lastValueAa);
                bundle.putInt("video_region_default_h", this.fragment.lastValueAb);
                intent.putExtras(bundle);
                this.fragment.startActivity(intent);
                return;
            case R.id.value_switch_s:
                params = new RequestParams();
                // isChecked is read when the click is delivered, so the value sent is whatever
                // state the switch shows at that moment.
                params.intParams.put("ldc_switch", this.fragment.switchS.isChecked() ? "on" : "off");
                // Each case pairs one key with its own command number, for example ldc_switch with
                // 0 and osd_switch with 4. Changing a number changes which command the fragment
                // issues.
                this.fragment.sendCommand(0, params);
                return;
            case R.id.value_switch_u:
                params = new RequestParams();
                params.intParams.put("osd_switch", this.fragment.switchU.isChecked() ? "on" : "off");
                this.fragment.sendCommand(4, params);
                return;
            case R.id.value_switch_volume:
                params = new RequestParams();
                params.intParams.put("start_sound_switch", this.fragment.switchVolume.isChecked() ? "on" : "off");
                this.fragment.sendCommand(5, params);
                return;
            case R.id.value_parking:
                // Only a switch that is now checked asks for confirmation. An unchecked switch
                // sends the parking mode right away.
                if (this.fragment.parkingSwitch.isChecked()) {
                    ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this.fragment.getActivity(), this
                            .fragment.getStringRes(R.string.dev_parking_mode_confirm_msg));
                    // Confirm sends the mode and dismisses the dialog. RevertCheckCallback, handed
                    // over through setCb, inverts the parking switch whenever the dialog invokes
                    // it.
                    dialog.setConfirmListener(new ParkingModeConfirmListener(this, dialog));
                    dialog.setCb(new RevertCheckCallback(this));
                    dialog.cancelable = true;
                    dialog.show();
                    return;
                }
                this.fragment.sendParkingMode();
                return;
            case R.id.value_switch_m:
                params = new RequestParams();
                params.intParams.put("timelapse_rec_switch", this.fragment.switchM.isChecked() ? "on" : "off");
                this.fragment.sendCommand(8, params);
                return;
            case R.id.value_switch_x:
                params = new RequestParams();
                params.intParams.put("osd_speedswitch", this.fragment.switchX.isChecked() ? "on" : "off");
                this.fragment.sendCommand(9, params);
                return;
            case R.id.value_switch_k:
                params = new RequestParams();
                params.intParams.put("quick_report", this.fragment.switchK.isChecked() ? "on" : "off");
                this.fragment.sendCommand(13, params);
                return;
            case R.id.value_switch_p:
                params = new RequestParams();
                params.intParams.put("vertical_mirror", this.fragment.switchP.isChecked() ? "on" : "off");
                this.fragment.sendCommand(10, params);
                return;
            case R.id.value_switch_r:
                params = new RequestParams();
                params.intParams.put("horizontal_mirror", this.fragment.switchR.isChecked() ? "on" : "off");
                this.fragment.sendCommand(11, params);
                return;
            case R.id.value_switch_t:
                params = new RequestParams();
                params.intParams.put("scam_vertical_mirror", this.fragment.switchT.isChecked() ? "on" : "off");
                this.fragment.sendCommand(16, params);
                return;
            case R.id.value_switch_v:
                params = new RequestParams();
                params.intParams.put("scam_horizontal_mirror", this.fragment.switchV.isChecked() ? "on" : "off");
                this.fragment.sendCommand(17, params);
                return;
            default:
                return;
        }
    }
}
