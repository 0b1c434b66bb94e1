/*
 * Queries one story by id in the background and applies the result to the detail activity. On
 * success it stores the story, redraws it and loads the comments. A deleted-story code closes the
 * activity. Other failures show an error and, when no comments exist, the empty view.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * descrip: 查询单个故事的任务
 *
 */
class QuerySingleFragTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    private long storyId;
    private boolean refreshComments;

    public QuerySingleFragTask(OnroadDetailActivity2New target, long story_id, boolean isRefresh) {
        super(target);
        this.storyId = story_id;
        // This flag is passed unchanged to loadComments after a successful query.
        this.refreshComments = isRefresh;

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return querySingleFrag(params);
    }

    protected ValueHolder<Resfrag> querySingleFrag(Object... params) {
        Logger.debug("OnroadDetailActivity2New", "querySingleFrag");
        return SdkManager.getInstance().userManager.paiyouqManager.queryResfrag(storyId);
    }

    @Override
    protected void onResult(Object rst) {
        Logger.debug("OnroadDetailActivity2New", "querySingleFrag rst=" + rst);
        OnroadDetailActivity2New activity = getTarget();
        // When the activity is gone, the result is dropped before any cast.
        if (activity == null)
            return;
        // A null result makes the first field read throw, and the catch below swallows that
        // exception.
        ValueHolder<Resfrag> getSingleStoryRst = (ValueHolder<Resfrag>) rst;
        try {
            // Success needs both code 0 and a non-null value; code 0 with a null value falls to
            // the failure branch.
            if (getSingleStoryRst.code == 0 && getSingleStoryRst.value != null) {
                activity.resFrag = getSingleStoryRst.value;
                // A pending refresh goes through refreshStory; otherwise bindStory alone redraws
                // the fetched story.
                if (activity.pendingRefresh) {
                    activity.refreshStory();
                }
                else {
                    activity.bindStory(activity.resFrag);
                }
                Logger.debug("OnroadDetailActivity2New", "querySingleFrag refreshComments " + refreshComments);
                activity.loadComments(refreshComments);
            }
            else {
                // 删除返回
                if (getSingleStoryRst.code == 196609) {
                    // This needs activity.resFrag already set; a null story throws into the catch
                    // below and skips finish.
                    activity.resFrag.isDeleted = true;
                    activity.finish();
                    ToastUtils.show(R.string.play_story_delete_error);
                }
                else {
                    // The empty view appears only when no comments were loaded before; the error
                    // toast shows either way.
                    if (activity.comments == null || activity.comments.size() <= 0) {
                        activity.emptyView.setText(activity.getString(R.string.ama_loading_empty_title));
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                    
                    ToastUtils.show(R.string.play_story_query_error);
                }
            }
        }
        catch (Exception e) {
            // 忽略处理结果时的异常
        };
    }
}
