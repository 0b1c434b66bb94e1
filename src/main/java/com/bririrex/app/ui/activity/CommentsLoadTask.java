/*
 * Fetches one page of comments for the detail activity's story and merges them into the activity's
 * comment list. The story id and the list reference are taken in the constructor. The background
 * step only reads that list to find a paging cursor. onResult does all the writes, then updates
 * the adapter, the empty view and the refresh state.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.Collections;
import java.util.List;

/**
 * descrip: 装配评论数据的任务
 *
 */
class CommentsLoadTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    long storyId;
    List<ResComment> comments;
    private boolean initialLoad;

    public CommentsLoadTask(OnroadDetailActivity2New target, boolean initialLoad) {
        super(target);
        this.initialLoad = initialLoad;
        storyId = target.resFrag.id;
        comments = target.comments;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryComments(params);
    }

    /**
     * 查询评论列表
     */
    protected List<ResComment> queryComments(Object... params) {
        List<ResComment> comments = null;
        // 初始装载
        if (initialLoad) {
            comments = SdkManager.getInstance().userManager.paiyouqManager.queryComments(storyId, 1, 10);
        }
        else {
            // For a later load the cursor is the id of the last comment in the list, or -1 when
            // the list is null or empty; the initial load ignores it and asks for page 1 with 10
            // per page.
            long id = -1l;
            if (this.comments != null && this.comments.size() > 0) {
                id = this.comments.get(this.comments.size() - 1).id;
            }
            comments = SdkManager.getInstance().userManager.paiyouqManager.commentApi.queryBefore(id, storyId, 1, 10);
        }
        return comments;
    }

    @Override
    protected void onResult(Object rst) {
        OnroadDetailActivity2New activity = getTarget();
        List<ResComment> comments;
        if (rst != null) {
            comments = (List<ResComment>) rst;
        }
        else {
            comments = null;
        }

        if (comments != null && comments.size() > 0) {
            activity.commentAdapter.notifyDataSetInvalidated();
            for (ResComment comment : comments) {
                // ResComment's equals decides what counts as a duplicate, so an overlapping page
                // adds nothing twice.
                if (!activity.comments.contains(comment)) {
                    activity.comments.add(comment);
                }
            }
            //保证有序
            if (activity.comments.size() > 0) {
                Collections.sort(activity.comments);
            }
            activity.commentAdapter.notifyDataSetChanged();

            if (!initialLoad) {
                // The page counter advances only when the merged size is a multiple of 10, and it
                // is capped at 10; for example, 20 comments after a later load move it one step,
                // while 23 leave it unchanged.
                if(activity.comments.size() % 10 == 0) {
                    ++activity.commentPage;
                    if(activity.commentPage >= 10) {
                        activity.commentPage = 10;
                    }
                }
            }
        }
        else if (comments == null) {
            // Only a null result counts as a failure; an empty list shows no toast.
            ToastUtils.show(R.string.play_story_query_error);
        }

        if (activity.comments.size() <= 0) {
            activity.emptyView.setText(activity.getString(R.string.ama_loading_empty_title));
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        else {
            activity.emptyView.setVisibility(View.GONE);
        }

        activity.refreshListView.onRefreshComplete();
    }
}
