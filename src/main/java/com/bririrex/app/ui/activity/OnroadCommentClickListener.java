/*
 * Shared click listener for the comment rows built by CommentListAdapter, which stores each row's
 * OnroadCommentViewHolder as the tag of the clicked view.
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
 * 评论视图点击监听器
 */
class OnroadCommentClickListener implements View.OnClickListener {
    final OnroadDetailActivity2New activity;
    OnroadCommentClickListener(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }
    
	public void onClick(View v) {
		// Tapping the row or its left icon starts a reply to that comment; tapping the avatar
		// opens the author's profile.
		switch (v.getId()) {
		//点击评论视图
		case R.id.big_layout_fl:
		case R.id.comment_item_ll:
		    {
		        OnroadCommentViewHolder holder = (OnroadCommentViewHolder)v.getTag();
		        // The size check keeps a position left over in a holder from reaching get when the
		        // list has become shorter.
		        if(holder.type < activity.comments.size()) {
	                ResComment comment = activity.comments.get(holder.type);
	                activity.replyComment(comment);
		        }
		    }
		    break;
		// 点击评论视图头像
		case R.id.comment_photo_ccnv: {
			OnroadCommentViewHolder holder = (OnroadCommentViewHolder)v.getTag();
			ResComment comment = activity.comments.get(holder.type);
			final User user = comment.user;
			// Users that are null or have an id of 0 or less get no profile screen, the same rule
			// the adapter uses for anonymous rows.
			if (user != null && user.id > 0) {
			    Intent intent;
			    // The profile screen depends on SdkConfig.isRoadEyes(); the
			    // PersonalHomePageActivity path also passes the user under "show_user", and both
			    // paths pass it under "extra_user".
			    if(SdkConfig.isRoadEyes()) {
			        intent = new Intent(activity, UserInfoActivityRE.class);
			    } else {
			        intent = new Intent(activity, PersonalHomePageActivity.class);
			        intent.putExtra("show_user", (Parcelable) user);
			    }
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("extra_user", (Parcelable) user);
				activity.startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	}
}
