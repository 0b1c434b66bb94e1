/*
 * Static helpers for user views: rank badges, cover images and opening a user's home page. The
 * navigating flag, shared with UserHomeTask, lets only one home-page open run at a time. It is set
 * here and cleared when the task finishes.
 */
package com.bririrex.app.ui.widget.user;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * 用户相关的UI构件的辅助类
 */

public class UserWidgetHelper {
	
	static boolean navigating = false;
	
	/**
	 * 名次的UI表现
	 * @param context
	 * @param tv
	 * @param rank
	 */
	public static void setRankBadge(Context context, TextView tv, int rank){
		// Text is cleared first so ranks 1 to 3 show only the medal drawable; any other rank, zero
		// or negative included, shows its number with no background.
		tv.setText(null);
		switch (rank) {
			case 1:
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.first));
				break;
			case 2:
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.second));
				break;
			case 3:
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.third));
				break;
			default:
				tv.setBackgroundDrawable(null);
				tv.setText(String.valueOf(rank));
				break;
		}
	}
	
	/**
	 * 打开用户个人主页
	 * @param context
	 * @param user
	 */
	public static void openPersonalHome(Context context, User user){
		// Requests made while a lookup is pending are dropped, as are null users.
		if(user != null && ! navigating){
			navigating = true;
			TaskExecutor.execute(new UserHomeTask(user, context));
		}
	}
	
	public static void loadCover(com.bririrex.app.ui.widget.CircleNetworkImageView imageView, User user){
		// A null or empty cover path falls back to the bundled default background.
		if(TextUtils.isEmpty(user.coverPath)){
			imageView.setImageResource(R.drawable.bg_user_info);
		}else{
			imageView.setImageUrl(user.coverPath);
		}
	}
}
