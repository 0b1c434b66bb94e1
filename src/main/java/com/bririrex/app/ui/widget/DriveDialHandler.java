/*
 * Moves a drive dial's displayed speed one step toward its target speed on message 6688, then
 * updates the speed text. A zero step snaps straight to the target, and the value is clamped so it
 * does not overshoot in either direction. DriveDialThread posts the messages and shares these dial
 * fields.
 */
package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class DriveDialHandler extends WeakHandler<VDriveDialView> {
    final VDriveDialView dial;

    DriveDialHandler(VDriveDialView dial, VDriveDialView resource) {
        super(resource);
        this.dial = dial;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6688: // refresh step
                dial.displaySpeed += dial.speedStep;
                if(dial.speedStep==0) {
                    dial.displaySpeed = dial.targetSpeed;
                }
                // A positive step speeds up and a negative one slows down. Example: display 40,
                // step -3, target 38 gives 37, which the else branch raises to 38.
                if(dial.speedStep>0) {
                    //加速到高速状态
                    if(dial.displaySpeed > dial.targetSpeed) {
                        dial.displaySpeed = dial.targetSpeed;
                    }
                }else {
                    //减速到低位状态
                    if(dial.displaySpeed < dial.targetSpeed) {
                        dial.displaySpeed = dial.targetSpeed;
                    }
                }
                dial.updateSpeedText();
                break;
        }
    }
}
