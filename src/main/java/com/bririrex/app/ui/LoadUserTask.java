/*
 * Fetches the requesting user's profile by id in doInBackground and, on success, sets the popup
 * avatar from its coverPath.
 */
package com.bririrex.app.ui;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.CallRequestMsg;

class LoadUserTask extends AsyncTask
{
	final CallRequestManager owner;
	final CallRequestMsg     msg;

	LoadUserTask(CallRequestManager owner, CallRequestMsg msg)
	{
		super();
		this.owner = owner;
		this.msg = msg;
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return loadUser(aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		applyCover((User) obj);
	}

	protected User loadUser(Object aobj[])
	{
		User result = null;
		User user = new User();
		user.id = msg.userid;
		try
		{
			// Any exception here leaves result null, so applyCover changes nothing.
			result = SdkManager.getInstance().userManager.fetchUserInfo(user);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	protected void applyCover(User user)
	{
		// Writes to whichever view owner.avatarView holds when the task ends, which a newer popup
		// may have replaced.
		if (user != null)
			owner.avatarView.setImageUrl(user.coverPath);
	}
}
