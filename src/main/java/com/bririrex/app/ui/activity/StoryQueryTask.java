/*
 * Re-queries one story for the travel detail activity and applies the result on the UI thread.
 * Success replaces the activity's story, rebuilds the page and loads comments. A deleted-story
 * code closes the activity. Other failures show an error toast, plus the empty comment text when
 * no comments are loaded.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * descrip: 故事查询任务
 *
 */
class StoryQueryTask extends AsyncTask {
    final OnroadTravelDetailActivity activity;
    /**
     * The id is fixed at construction; the task never reads the activity's current story id.
     */
    final long storyId;

    StoryQueryTask(OnroadTravelDetailActivity context, long storyId) {
        activity = context;
        this.storyId = storyId;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryStory(params);
    }

    @Override
    protected void onPostExecute(Object rst) {
        // Runs on the UI thread; any exception while handling is caught and logged in
        // onStoryQueried.
        onStoryQueried((ValueHolder<Resfrag>) rst);
    }

    protected ValueHolder<Resfrag> queryStory(Object... params) {
        return SdkManager.getInstance().userManager.paiyouqManager.queryResfrag(storyId);
    }

    protected void onStoryQueried(ValueHolder<Resfrag> getSingleStoryRst) {
        // A null result throws on the first field read and lands in the catch, which only logs it.
        try{
            // Both code 0 and a non-null value are needed; otherwise the failure branch runs.
            if(getSingleStoryRst.code == 0 && getSingleStoryRst.value != null) {
                activity.resFrag = getSingleStoryRst.value;
                Logger.debug("OnroadTravelDetailActivity", "queryDataOnResume favUsersList size" + activity.likedUsers.size());
                // mapSyncState is raised before the page is rebuilt, so an older track load is dropped.
                ++(activity.mapSyncState);
                // Comments are requested only after the page has been rebuilt.
                activity.refreshPage();
                Logger.debug("OnroadTravelDetailActivity", "queryDataOnResume after initData size" + activity.likedUsers.size());
                // 加载收藏
                activity.loadComments(false);
            }
            else {
                //删除返回
				if(getSingleStoryRst.code == 196609) {
                	// Needs activity.resFrag set; a null story throws into the catch and skips
                	// finish.
                	activity.resFrag.isDeleted = true;
                	activity.finish();
                	ToastUtils.show(R.string.play_story_delete_error);
                }
				else {
    				// The empty text replaces the no-comment text, so only one of them shows; the
    				// toast appears either way.
    				if(activity.commentList == null || activity.commentList.size() <= 0) {
    					activity.emptyCommentText.setText(activity.getString(R.string.ama_loading_empty_title));
    					activity.emptyCommentText.setVisibility(View.VISIBLE);
    					activity.noCommentText.setVisibility(View.GONE);
    				}
					ToastUtils.show(R.string.play_story_query_error);
				}
            }
        }
        catch (Exception e) {
            // 忽略处理结果时的异常
            Logger.debug("OnroadTravelDetailActivity", "onStoryQueried error " + e);
        }
    }
}
