/*
 * Loads the full user for a tapped attention off the main thread, then opens
 * PersonalHomePageActivity with that user.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class OpenProfileTask extends AsyncTask {
	final FollowItemClickListener parent;
	final Attention attention;

	OpenProfileTask(FollowItemClickListener followitemclicklistener,
			Attention attention) {
		super();
		parent = followitemclicklistener;
		this.attention = attention;
	}

	protected User loadUser(Object... aobj) {
		// Only the attention's id is used in the lookup.
		User user = SdkManager.getInstance().userManager.queryUserById(attention.id);
		return user;
	}

	protected void onUserLoaded(User user) {
		// A failed lookup returns null and nothing opens, without any message to the user.
		if (user != null) {
			Intent intent = new Intent(parent.activity,
					PersonalHomePageActivity.class);
			// The user goes into the intent as a Parcelable under the "show_user" key.
			intent.putExtra("show_user", (Parcelable) user);
			// SINGLE_TOP reuses the profile screen if it is already at the top of the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			parent.activity.startActivity(intent);
		}
	}

	@Override
	protected Object doInBackground(Object[] aobj) {
		User user = loadUser(aobj);
		return user;
	}

	@Override
	protected void onPostExecute(Object obj) {
		User user = (User) obj;
		onUserLoaded(user);
	}
}
