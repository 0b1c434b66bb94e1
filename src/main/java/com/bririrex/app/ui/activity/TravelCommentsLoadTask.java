/*
 * Fetches a batch of comments for activity.storyId, merges the new ones into activity.commentList,
 * sorts the list, and updates the empty and count texts before ending the pull-to-refresh. With
 * loadRelatedComments set it calls queryComments. Otherwise it calls queryBefore with the id of
 * the last comment held, and bumps commentPage when the list size lands on a multiple of 10.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * 描述：加载评论列表
 */
class TravelCommentsLoadTask extends AsyncTask {
    final OnroadTravelDetailActivity activity;
    final boolean loadRelatedComments;

    TravelCommentsLoadTask(OnroadTravelDetailActivity activity, boolean loadRelatedComments) {
        this.activity = activity;
        this.loadRelatedComments = loadRelatedComments;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadComments(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        showComments((List<ResComment>) object);
    }

    protected List<ResComment> loadComments(Object... params) {
        List<ResComment> comments;
        if (this.loadRelatedComments) {
            comments = SdkManager.getInstance().userManager.paiyouqManager.queryComments(activity.storyId, 1, 10);
        } else {
            // With a null or empty list the id stays -1; otherwise the id of the last element of
            // the sorted list is passed.
            long commentId = -1;
            if(activity.commentList != null && activity.commentList.size() > 0){
                commentId = activity.commentList.get(activity.commentList.size() - 1).id;
            }
            comments = SdkManager.getInstance().userManager.paiyouqManager.commentApi.queryBefore(commentId, activity.storyId, 1, 10);
        }
        return comments;
    }

    protected void showComments(List<ResComment> comments) {
        if (comments != null && comments.size() > 0) {
            activity.listAdapter.notifyDataSetInvalidated();
            for (ResComment comment : comments) {
                // contains relies on ResComment's equals, so a comment already held is not added
                // twice; Collections.sort needs ResComment to be Comparable and uses that order.
                if (!activity.commentList.contains(comment)) {
                    activity.commentList.add(comment);
                }
            }
            if (activity.commentList.size() > 0) {
                Collections.sort(activity.commentList);
            }
            activity.listAdapter.notifyDataSetChanged();
            // Paging loads only: e.g. 20 held comments bump commentPage by one and 25 leave it;
            // the counter is capped at 10.
            if (!this.loadRelatedComments && activity.commentList.size() % 10 == 0) {
                activity.commentPage++;
                if (activity.commentPage >= 10) {
                    activity.commentPage = 10;
                }
            }
        } else if (comments == null) {
            ToastUtils.show(R.string.str_publish_fail);
        }
        if (activity.commentList.size() <= 0) {
            activity.emptyCommentText.setText(activity.getString(R.string.str_my_comment_null));
            activity.emptyCommentText.setVisibility(View.VISIBLE);
            activity.noCommentText.setVisibility(View.GONE);
        } else {
            activity.emptyCommentText.setVisibility(View.GONE);
            // the count, also when no comment row is in sight to write it
            activity.noCommentText.setText(MessageFormat.format(activity.getString(R.string.storydetail_comment_num),
                    String.valueOf(activity.resFrag.commentCount)));
            activity.noCommentText.setVisibility(View.VISIBLE);
        }
        // Runs on every outcome, so the refresh indicator stops even after a failed load.
        activity.refreshListView.onRefreshComplete();
    }
}
