/*
 * Background task that reloads a user by id through the SDK's user manager and then, on the main
 * thread, opens the personal home page for the result. It clears UserWidgetHelper.navigating when
 * it finishes, whether or not a user came back, so another open request can start.
 */
package com.bririrex.app.ui.widget.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;

/**
 * 打开用户个人中心任务
 */
final class UserHomeTask extends AsyncTask<Object, Object, User> {

	final User user;
	final Context context;
	
	UserHomeTask(User user, Context context) {
		this.user = user;
		this.context = context;
	}
	
	@Override
	protected User doInBackground(Object... params) {
		return loadUser(params);
	}
	
	@Override
	protected void onPostExecute(User result) {
		openHomePage(result);
	}


	protected User loadUser(Object... params) {
		return SdkManager.getInstance().userManager.queryUserById(user.id);
	}
	
	protected void openHomePage(User result) {
		UserWidgetHelper.navigating = false;
		if(result == null){
			return;
		}
		Intent i = new Intent(context, PersonalHomePageActivity.class);
		i.putExtra("show_user", (Parcelable) result);
		// SINGLE_TOP reuses the home page activity if it is already on top instead of stacking
		// another.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("extra_user", (Parcelable) result);
		context.startActivity(i);
	}

}
