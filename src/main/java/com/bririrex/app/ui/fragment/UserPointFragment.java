/*
 * Shows the user's points with a progress wheel that starts at zero, and a refresh menu item that
 * starts LoadUserPointTask on TaskExecutor. Each resume sends message 1 to a WeakHandler.
 * onDestroy cancels any refresh timer and clears the handler's queue, so no queued message is
 * delivered after the fragment is gone.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.progresswheel.ProgressWheel;

public class UserPointFragment extends AbsFragment {
    protected WeakHandler<UserPointFragment> handler = new WeakHandler<UserPointFragment>(this) {};
    User user;
    private ProgressWheel progressWheel;
    private NamedTimer refreshTask;
    LoadingDialog loadingDialog;
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_point, null);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_circular);
        // The wheel starts empty until point data is shown.
        progressWheel.setProgress(0);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_point_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_refresh:                                    /// 刷新
                // The refresh item consumes the event and starts a new load on each tap.
                loadUserPoints();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so whatever the handler does for message 1 repeats each time the
        // screen returns.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshTask is nulled after cancelling so the timer is not referenced any further.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // Clearing the queue keeps pending messages from reaching a destroyed fragment.
        handler.removeAllMessages();
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.account_point);
    }

    private void loadUserPoints() {
        TaskExecutor.execute(new LoadUserPointTask(this));
    }
}
