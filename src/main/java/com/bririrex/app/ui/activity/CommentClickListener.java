/*
 * Routes taps inside a comment row. The row's CommentViewHolder tag gives a position into the
 * activity's comments list. The tapped view's id then picks between replying to that comment and
 * opening its author's page.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class CommentClickListener implements View.OnClickListener {
    final EventDetailActivity activity;

    CommentClickListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_nameTextView:
            case R.id.replyCommentContainer:
                CommentViewHolder holder = (CommentViewHolder) view.getTag();
                this.activity.replyToComment(this.activity.comments.get(holder.position));
                return;
            case R.id.author_avatar:
                User user = this.activity.comments.get(((CommentViewHolder) view.getTag()).position).user;
                // An author that is null, or has an id of zero or below, opens nothing.
                if (user != null && user.id > 0) {
                    this.activity.openUserPage(user);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
