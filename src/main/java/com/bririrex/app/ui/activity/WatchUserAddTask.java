/*
 * Calls vodManager.fetchWatchingInfo for the current user and VOD device off the UI thread. It
 * then logs an error when the returned code is not 0, and a success produces no output.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

class WatchUserAddTask extends AsyncTask<Object, Void, Integer>
{
  final VodPlayerActivity activity;

  WatchUserAddTask(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(Object... params)
  {
    return addWatchUser(params);
  }

  @Override
  protected void onPostExecute(Integer result)
  {
    logAddResult(result);
  }

  protected Integer addWatchUser(final Object... params)
  {
    return Integer.valueOf(activity.vodManager.fetchWatchingInfo(activity.currentUser, activity.vodDevice));
  }

  protected void logAddResult(Integer result)
  {
    // Only the log reacts to the code; nothing in the activity changes whatever the result.
    if (result.intValue() != 0)
      Logger.error("VodPlayerActivity", "vodService.watchUserAdd(user, vodDevice) result != ErrorCode.ERR_OK");
  }
}
