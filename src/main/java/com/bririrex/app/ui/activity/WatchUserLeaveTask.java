package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

/**
 * Removes the user as a watcher of the device off the UI thread.
 */
class WatchUserLeaveTask extends AsyncTask<Object, Void, Integer>
{
  final VodPlayerActivity activity;

  WatchUserLeaveTask(VodPlayerActivity paramVodPlayerActivity)
  {
    activity = paramVodPlayerActivity;
  }

  @Override
  protected Integer doInBackground(Object... params)
  {
    return removeWatchUser(params);
  }

  @Override
  protected void onPostExecute(Integer paramInteger)
  {
    logLeaveResult(paramInteger);
  }

  protected Integer removeWatchUser(final Object... params)
  {
    return Integer.valueOf(activity.vodManager.fetchWatcherCount(activity.currentUser, activity.vodDevice));
  }

  protected void logLeaveResult(Integer paramInteger)
  {
    // A nonzero code is only logged.
    if (paramInteger.intValue() != 0)
      Logger.error("VodPlayerActivity", "watchUserLeave result != ErrorCode.ERR_OK");
  }
}
