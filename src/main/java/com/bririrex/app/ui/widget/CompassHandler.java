/*
 * Steps a compass view's displayed heading toward its target heading each time message 6688
 * arrives, then asks the view to refresh its degree text. The handler holds the view through its
 * weak base class and reads and writes the view's fields directly. The refresh thread posts these
 * messages.
 */
package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class CompassHandler extends WeakHandler<VCompassView> {
    final VCompassView compassView;

    CompassHandler(VCompassView compassView, VCompassView resource) {
        super(resource);
        this.compassView = compassView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // CompassRefreshThread sends 6688 repeatedly while the current and target headings
            // differ.
            case 6688: // refresh step
            
                compassView.currentDegree += compassView.rotateStep;
                // A zero step would never reach the target, so the heading snaps straight to it.
                if(compassView.rotateStep==0) {
                    compassView.currentDegree = compassView.targetDirection;
                }
                
                // The clamp depends on the step's sign. Example: current 88, step 5, target 90
                // gives 93, which is clamped to 90; the thread's inner loop then ends.
                if(compassView.rotateStep>0) {
                    if(compassView.currentDegree > compassView.targetDirection) {
                        compassView.currentDegree = compassView.targetDirection;
                    }
                }else {
                    if(compassView.currentDegree < compassView.targetDirection) {
                        compassView.currentDegree = compassView.targetDirection;
                    }
                }
                compassView.updateDegreeText();
                break;
        }
    }
}
