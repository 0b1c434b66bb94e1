package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Moves the speed dial's needle on each message 6688: it adds speedStep to the current angle and
 * snaps to the target when the step is zero or the angle overshoots in the step's direction, then
 * redraws. With current 10, target 25 and step 10, two messages give 20 and then 25 instead of 30.
 */
class SpeedDialHandler extends WeakHandler<VSpeedDialView> {
    final VSpeedDialView dialView;

    SpeedDialHandler(VSpeedDialView dialView, VSpeedDialView owner) {
        super(owner);
        this.dialView = dialView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6688:
                dialView.currentAngle += dialView.speedStep;
                if (dialView.speedStep == 0f) {
                    dialView.currentAngle = dialView.targetAngle;
                }
                if (dialView.speedStep > 0f) {
                    if (dialView.currentAngle > dialView.targetAngle) {
                        dialView.currentAngle = dialView.targetAngle;
                    }
                } else {
                    if (dialView.currentAngle < dialView.targetAngle) {
                        dialView.currentAngle = dialView.targetAngle;
                    }
                }
                dialView.refreshView();
                break;

            default:
                break;
        }
    }
}
