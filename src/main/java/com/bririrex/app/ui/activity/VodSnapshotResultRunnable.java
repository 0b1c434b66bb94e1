/*
 * Carries a saved snapshot path to the UI thread and passes it to the activity's showSnapshot.
 */
package com.bririrex.app.ui.activity;

class VodSnapshotResultRunnable
  implements Runnable
{
  final VodSnapshotListener listener;
  final String path;

  VodSnapshotResultRunnable(VodSnapshotListener listener, String path)
  {
    this.listener = listener;
    this.path = path;
  }

  @Override
  public void run()
  {
    listener.activity.showSnapshot(path);
  }
}
