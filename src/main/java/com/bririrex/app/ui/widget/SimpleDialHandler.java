/*
 * On message 6688, moves a dial's current angle one step toward its target angle, then invalidates
 * the dial so it redraws. A zero step snaps straight to the target, and the angle is clamped so it
 * does not overshoot in either direction.
 */
package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class SimpleDialHandler extends WeakHandler<VSimpleDialView> {
    final VSimpleDialView dial;
    SimpleDialHandler(VSimpleDialView dial, VSimpleDialView resource) {
        super(resource);
        this.dial = dial;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6688: // refresh step
                dial.currentAngle += dial.speedStep;
                // Example: angle 170, step 4, target 172 gives 174, which the positive-step branch
                // clamps to 172.
                if(dial.speedStep==0) {
                    dial.currentAngle = dial.targetAngle;
                }
                if(dial.speedStep>0) {
                    if(dial.currentAngle > dial.targetAngle) {
                        dial.currentAngle = dial.targetAngle;
                    }
                }else {
                    if(dial.currentAngle < dial.targetAngle) {
                        dial.currentAngle = dial.targetAngle;
                    }
                }
                dial.invalidate();
                break;
        } 
    }
}
