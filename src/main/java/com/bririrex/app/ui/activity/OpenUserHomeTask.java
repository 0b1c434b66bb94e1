/*
 * Looks up the full user for a tapped fan by id in the background, then opens the personal home
 * page with that user and the activity's isSelf flag.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class OpenUserHomeTask extends AsyncTask {
	final FanItemClickListener parent;
	final Attention attention;

	OpenUserHomeTask(FanItemClickListener parent, Attention attention){
		this.parent = parent;
		this.attention = attention;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return fetchUser(objects);
	}

	protected User fetchUser(Object ... objects) {
		return SdkManager.getInstance().userManager.queryUserById(attention.id);
	}

	@Override
	protected void onPostExecute(Object o) {
		openHomePage((User) o);
	}

	protected void openHomePage(User targetUser) {
		// A null lookup result opens nothing and shows no message.
		if(targetUser != null) {
			Intent server = new Intent(parent.activity,
					PersonalHomePageActivity.class);
			server.putExtra("show_user", (Parcelable) targetUser);
			server.putExtra("is_my_fans_flag", parent.activity.isSelf);
			// SINGLE_TOP reuses a home page already at the top of the stack instead of stacking a
			// duplicate.
			server.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			parent.activity.startActivity(server);
		}
	}

}
