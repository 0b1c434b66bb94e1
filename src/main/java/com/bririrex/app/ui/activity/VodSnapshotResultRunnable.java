package com.bririrex.app.ui.activity;

/**
 * Passes the saved snapshot path to the activity on the UI thread.
 */
class VodSnapshotResultRunnable
  implements Runnable
{
  final VodSnapshotListener listener;
  final String path;

  VodSnapshotResultRunnable(VodSnapshotListener paramVodSnapshotListener, String paramString)
  {
    listener = paramVodSnapshotListener;
    path = paramString;
  }

  @Override
  public void run()
  {
    listener.activity.showSnapshot(path);
  }
}
