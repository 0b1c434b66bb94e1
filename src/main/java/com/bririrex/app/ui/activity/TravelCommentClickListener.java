/*
 * Sends comment-row clicks either to the activity's reply dialog or to a profile screen for the
 * comment's author.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;

/**
 * 描述：评论列表中按钮和头像的点击监听器
 */
class TravelCommentClickListener implements View.OnClickListener {
    /**
     * Click handler shared by the like, report and avatar views of comment rows. Each view's tag
     * must be the row's TravelCommentViewHolder, whose position indexes activity.commentList.
     */
    final OnroadTravelDetailActivity activity;

    TravelCommentClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share one branch, so the comment view and the menu view each open the same
            // reply dialog for the row's comment.
            case R.id.comment:
            case R.id.menu_iv://举报和点赞
                TravelCommentViewHolder holder = (TravelCommentViewHolder) v.getTag();
                ResComment comment = activity.commentList.get(holder.position);
                activity.showReplyDialog(comment);
                break;
            case R.id.avatar_civ:
                holder = (TravelCommentViewHolder) v.getTag();
                User entryUser = activity.commentList.get(holder.position).user;
                // A comment without a user ignores the avatar click.
                if (entryUser != null) {
                    Intent intent;
                    // When SdkConfig.isRoadEyes() holds, the profile screen is UserInfoActivityRE
                    // and gets only extra_user; otherwise PersonalHomePageActivity gets the author
                    // under both show_user and extra_user. SINGLE_TOP is set for either screen.
                    if(SdkConfig.isRoadEyes()) {
                        intent = new Intent(activity, UserInfoActivityRE.class);
                    } else {
                        intent = new Intent(activity, PersonalHomePageActivity.class);
                        intent.putExtra("show_user", (Parcelable) entryUser);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("extra_user", (Parcelable) entryUser);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
