/*
 * Forwards pull-to-refresh gestures on a list to ActiveMyActivity.loadEvents. A pull down passes
 * true and a pull up passes false, so the activity decides what each direction loads.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class ActiveListRefreshListener
  implements OnRefreshListener<ListView>
{
  final ActiveMyActivity activity;

  ActiveListRefreshListener(ActiveMyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    activity.loadEvents(true);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    activity.loadEvents(false);
  }
}
