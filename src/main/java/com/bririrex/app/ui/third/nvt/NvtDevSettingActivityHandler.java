/*
 * Turns the upload message codes posted by NvtDevSettingActivity into progress-dialog updates,
 * toasts and teardown through cancelUpdate. It reads and changes the activity's progressDialog,
 * updateInfo and updating fields through activityRef, which it holds strongly besides the target
 * passed to WeakHandler. During the upload phase, loaded bytes are halved, and halvedLoadSize
 * records the last halved value so the finish step does not halve it twice.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.Message;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.helper.ToastUtils;

class NvtDevSettingActivityHandler extends WeakHandler<NvtDevSettingActivity> {
    final NvtDevSettingActivity activityRef;
    private double halvedLoadSize = -1;
    
    NvtDevSettingActivityHandler(NvtDevSettingActivity activity, NvtDevSettingActivity target) {
        super(target);
        activityRef = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	if (activityRef.progressDialog != null) {
        		if (!activityRef.updating) {
        			// Example: 800 loaded becomes 400 before the progress is computed.
        			activityRef.updateInfo.loadSize *= .5f;
        			halvedLoadSize = activityRef.updateInfo.loadSize;
        		}
        		int progress = activityRef.updateInfo.getProgress();
        		activityRef.progressDialog.updateProgress(progress, activityRef.buildUpdateProgressText(activityRef.updateInfo));
        	}
        	break;
        case 3:
        	if (!activityRef.updating) {
        		activityRef.updating = true;
    			// If progress already left loadSize at the halved value, it is not halved again;
    			// otherwise it is halved once here.
    			if (activityRef.updateInfo.loadSize != halvedLoadSize)
    				activityRef.updateInfo.loadSize *= .5f;
        		// start timer
            	activityRef.startUpdateTimer(activityRef.updateInfo, 6000);
        	}
        	break;
    	case 4:
    		ToastUtils.show(R.string.op_fail_tip);
			activityRef.cancelUpdate();
    		break;
    	case 5:
    		ToastUtils.show(R.string.upgrade_complete);
			activityRef.cancelUpdate();
    		break;
    	case 6:
    		String msg0 = activityRef.getString(R.string.update_rebooting);
    		activityRef.progressDialog.setMessage(msg0);
    		break;
    	case 7:
    		activityRef.cancelUpdate();
    		ToastUtils.showLong(R.string.update_dev_firmware_db_step1_success);
    		break;
        case 8:
        	activityRef.cancelUpdate();
        	ToastUtils.show(R.string.op_fail_tip);
        	break;
        default:
        	break;
        }
    }
}
