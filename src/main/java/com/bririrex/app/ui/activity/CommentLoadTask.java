/*
 * Loads one page of comments off the UI thread and merges it into the activity's comments list.
 * The first page is queried by the event's resource id, and later pages ask for comments before
 * the last one held. On the UI thread the new comments are added without duplicates and sorted.
 * The empty text, the comment count and the pull-refresh state are then updated.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.Collections;
import java.util.List;

class CommentLoadTask extends AsyncTask<Object, Void, List<ResComment>> {
    final EventDetailActivity activity;
    final boolean firstPage;

    CommentLoadTask(EventDetailActivity activity, boolean firstPage) {
        this.activity = activity;
        this.firstPage = firstPage;
    }

    @Override
    protected List<ResComment> doInBackground(Object... params) {
        return loadCommentsInBackground(params);
    }

    @Override
    protected void onPostExecute(List<ResComment> comments) {
        showComments(comments);
    }

    protected List<ResComment> loadCommentsInBackground(Object... params) {
        if (this.firstPage) {
            return this.activity.userManager.paiyouqManager.queryComments(this.activity.eventInfo.resfrag.id, 1, 10);
        }
        // Later pages are anchored to the id of the last comment held, or to -1 when the list is
        // null or empty. Each request asks for 10.
        return this.activity.userManager.paiyouqManager.commentApi.queryBefore(this.activity.comments != null && this.activity.comments.size() > 0 ? this.activity.comments.get(this.activity.comments.size() - 1).id : -1L, this.activity.eventInfo.resfrag.id, 1, 10);
    }

    protected void showComments(List<ResComment> comments) {
        // A null result means the request failed and shows a toast. An empty page adds nothing but
        // still falls through to the empty-text update below.
        if (comments == null || comments.size() <= 0) {
            if (comments == null) {
                ToastUtils.show(R.string.request_failed);
            }
        } else {
            this.activity.commentAdapter.notifyDataSetInvalidated();
            for (ResComment comment : comments) {
                // contains relies on ResComment equality, so a comment already held from an
                // earlier page is not added twice.
                if (!this.activity.comments.contains(comment)) {
                    this.activity.comments.add(comment);
                }
            }
            if (this.activity.comments.size() > 0) {
                Collections.sort(this.activity.comments);
            }
            this.activity.commentAdapter.notifyDataSetChanged();
            // pageIndex grows only after a later page leaves a multiple of 10 comments, and it is
            // capped at 10. For example, 20 comments with pageIndex 3 give 4.
            if (!this.firstPage && this.activity.comments.size() % 10 == 0) {
                this.activity.pageIndex++;
                if (this.activity.pageIndex >= 10) {
                    this.activity.pageIndex = 10;
                }
            }
        }
        if (this.activity.comments.size() <= 0) {
            this.activity.emptyText.setText(this.activity.getString(R.string.no_comments));
            this.activity.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyText.setVisibility(View.GONE);
        }
        this.activity.updateCommentCount(this.activity.eventInfo.resfrag.commentCount);
        this.activity.commentList.onRefreshComplete();
    }
}
