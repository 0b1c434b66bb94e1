/*
 * Runs a background action on a story, chosen by the activity's mode. The mode and story are read
 * when the task is built, so a later mode change does not affect a task that is already running.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * 删除故事任务
 */
class ResfragActionTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    int actionType;
    Resfrag resfrag;
    
    public ResfragActionTask(OnroadDetailActivity2New activity) {
        super(activity);
        this.actionType = activity.mode;
        this.resfrag = activity.resFrag;
    }

    protected Integer runAction(Object...objects) {
    	Integer result;
        // Modes 2 and 5 act on the local track through TrackManager and always report 0; mode 6
        // calls enshrine with false for the story id; any other mode deletes the story through the
        // resfrag API and returns its code.
        if (actionType == 2) {
            TrackManager.getDefault().deleteTrack(resfrag);
            result = 0;
        } else if(actionType == 5){
        	TrackManager.getDefault().onResfragUpdate(resfrag,false);
        	result = 0;
        } else if (actionType == 6) {
            result = SdkManager.getInstance().userManager.paiyouqManager.enshrine((ResEnshrine) null,
                    false, resfrag.id);
        } else {
            result = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.delete(resfrag.id);
        }
		return result;
    }

    @Override
    protected void onResult(Object result) {
        Integer ret = (Integer)result;
        OnroadDetailActivity2New activity = getTarget();
        if (activity != null) {
            // A result of 0 marks the story deleted, closes the activity and shows the success
            // toast; any other code shows the failure toast. If the activity is gone, neither
            // happens.
            if (ret == 0) {
                activity.resFrag.isDeleted = true;
                activity.finish();
                ToastUtils.show(R.string.del_resourcefrag_succ);
            } else {
                ToastUtils.show(R.string.del_resourcefrag_fail);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runAction(params);
    }
}
