/*
 * Calls vodManager.fetchWatcherCount for the current user and VOD device off the UI thread. It
 * then logs an error when the returned value is not 0; the value is not used in any other way.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

class WatchUserLeaveTask extends AsyncTask<Object, Void, Integer>
{
  final VodPlayerActivity activity;

  WatchUserLeaveTask(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(Object... params)
  {
    return removeWatchUser(params);
  }

  @Override
  protected void onPostExecute(Integer result)
  {
    logLeaveResult(result);
  }

  protected Integer removeWatchUser(final Object... params)
  {
    return Integer.valueOf(activity.vodManager.fetchWatcherCount(activity.currentUser, activity.vodDevice));
  }

  protected void logLeaveResult(Integer result)
  {
    // Any non-zero value is logged as an error, and the activity sees no change either way.
    if (result.intValue() != 0)
      Logger.error("VodPlayerActivity", "watchUserLeave result != ErrorCode.ERR_OK");
  }
}
