/*
 * Handles a tap on the camera-set button. When allM6Plus is set, it asks for confirmation through
 * the fragment's dialog. Otherwise it starts an M6pSwitchTask, which saves only the front
 * association.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

class CameraSetClickListener implements View.OnClickListener{
    final CurrentCameraSetFragment fragment;

    CameraSetClickListener(final CurrentCameraSetFragment currentCameraSetFragment) {
        super();
        this.fragment = currentCameraSetFragment;
    }

    @Override
    public void onClick(View view) {
        Logger.log(fragment.logTag, "isAllM6p:" + fragment.allM6Plus);
        if (fragment.allM6Plus) {
            fragment.showConfirmDialog();
        } else {
            TaskExecutor.execute(new M6pSwitchTask(this));
        }
    }
}
