/*
 * Loads the parent of the detail activity's story in the background and, when it arrives,
 * refreshes the parent section and the title.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * descrip: 装配父故事的任务
 *
 */
class ParentStoryLoadTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    long storyId;

    public ParentStoryLoadTask(OnroadDetailActivity2New target) {
        super(target);
        // The parent id is read once here, so later changes to resFrag do not affect this query.
        storyId = target.resFrag.parentStoryId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryParentStory(params);
    }

    protected Resfrag queryParentStory(Object... params) {
        Resfrag parentStory = null;
        try {
            parentStory = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.queryTravelInfo(storyId);
        }
        catch (SdkException e) {
        	// A failed query returns null, which onResult treats as nothing to do.
        	e.printStackTrace();
        }

        return parentStory;
    }

    @Override
    protected void onResult(Object rst) {
        OnroadDetailActivity2New host = getTarget();
        if (host == null || rst == null) {
            return;
        }

        Resfrag parentStory = (Resfrag) rst;
        // The returned id is written back before refreshParent runs, so the refresh sees it.
        host.resFrag.parentStoryId = parentStory.id;
        host.refreshParent();
        // An empty parent title leaves the current title text in place.
        if (!StringUtils.isEmpty(parentStory.title)) {
            host.titleView.setText(parentStory.title);
        }
    }
}
