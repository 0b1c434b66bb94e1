package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * A pull down asks for the list with true and a pull up with false.
 */
class ActiveListRefreshListener
  implements OnRefreshListener<ListView>
{
  final ActiveMyActivity activity;

  ActiveListRefreshListener(ActiveMyActivity paramActiveMyActivity)
  {
    activity = paramActiveMyActivity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase)
  {
    activity.loadEvents(true);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase)
  {
    activity.loadEvents(false);
  }
}
