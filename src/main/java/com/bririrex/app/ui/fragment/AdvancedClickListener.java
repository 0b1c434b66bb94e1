package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.activity.VideoRegionChooseActivity;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Handles taps on the advanced-setting rows. Each switch row sends its switch's current checked
 * state as "on" or "off". Each key has its own command id, which is passed to sendCommand.
 */
class AdvancedClickListener implements View.OnClickListener {
    final SettingDeviceAdvancedFragment fragment;

    AdvancedClickListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RequestParams params;
        switch (v.getId()) {
            case R.id.absolute_status_ll:
                this.fragment.requestStatus();
                return;
            // Passes the fragment's current video region to the chooser as its starting values.
            case R.id.video_region_ll:
                Intent intent = new Intent(this.fragment.getContext(), VideoRegionChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_region_default_px", this.fragment.regionX);
                bundle.putInt("video_region_default_py", this.fragment.regionY);
                bundle.putInt("video_region_default_w", this.fragment.regionWidth);
                bundle.putInt("video_region_default_h", this.fragment.regionHeight);
                intent.putExtras(bundle);
                this.fragment.startActivity(intent);
                return;
            case R.id.ldc_switch_ll:
                params = new RequestParams();
                params.intParams.put("ldc_switch", this.fragment.ldcSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(0, params);
                return;
            case R.id.osd_tip_info_ll:
                params = new RequestParams();
                params.intParams.put("osd_switch", this.fragment.osdSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(4, params);
                return;
            case R.id.start_sound_ll:
                params = new RequestParams();
                params.intParams.put("start_sound_switch", this.fragment.switchVolume.isChecked() ? "on" : "off");
                this.fragment.sendCommand(5, params);
                return;
            // Turning parking mode on needs confirmation first. Turning it off is sent at once.
            case R.id.parking_mode_ll:
                if (this.fragment.parkingSwitch.isChecked()) {
                    WaitingCancelDialog2 dialog = DialogFactory.createWaitingDialog(this.fragment.getActivity(), this
                            .fragment.getStringRes(R.string.dev_parking_mode_confirm_msg));
                    dialog.setConfirmListener(new ConfirmClickListener3(this, dialog));
                    // The callback set here flips the parking switch's checked state back.
                    dialog.setCb(new RevertCheckCallback(this));
                    // The user can cancel the dialog.
                    dialog.cancelable = true;
                    dialog.show();
                    return;
                }
                this.fragment.sendParkingMode();
                return;
            case R.id.timelapse_ll:
                params = new RequestParams();
                params.intParams.put("timelapse_rec_switch", this.fragment.timelapseSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(8, params);
                return;
            case R.id.speedup_switch_ll:
                params = new RequestParams();
                params.intParams.put("osd_speedswitch", this.fragment.osdSpeedSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(9, params);
                return;
            case R.id.quick_report_ll:
                params = new RequestParams();
                params.intParams.put("quick_report", this.fragment.quickReportSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(13, params);
                return;
            case R.id.vertical_mirror_ll:
                params = new RequestParams();
                params.intParams.put("vertical_mirror", this.fragment.verticalMirrorSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(10, params);
                return;
            case R.id.horizontal_mirror_ll:
                params = new RequestParams();
                params.intParams.put("horizontal_mirror", this.fragment.horizontalMirrorSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(11, params);
                return;
            case R.id.scam_vertical_mirror_ll:
                params = new RequestParams();
                params.intParams.put("scam_vertical_mirror", this.fragment.scamVerticalMirrorSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(16, params);
                return;
            case R.id.scam_horizontal_mirror_ll:
                params = new RequestParams();
                params.intParams.put("scam_horizontal_mirror", this.fragment.scamHorizontalMirrorSwitch.isChecked() ? "on" : "off");
                this.fragment.sendCommand(17, params);
                return;
            // Taps on other views are ignored.
            default:
                return;
        }
    }
}
