/*
 * Shows the user's feedback threads in a list that refreshes by pulling up. Cached entries from
 * the shared FeedbackService are merged into the local feedbacks list by id and kept sorted. A
 * refresh is requested when the merged list is empty. Refreshing goes through
 * LoginRedirect.checkLogin; when it returns false, FeedBackPageRefresher runs on the UI thread
 * instead. onPause and onResume together close the page when the user was logged out while it was
 * in the background, and onDestroy empties both the local list and the service's list.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.feedback.service.FeedbackService;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 反馈列表页面
 */
public class FeedBackActivity extends InternetNeedActivity implements
        OnRefreshListener<ListView> {

    static String TAG = FeedBackActivity.class.getSimpleName();
    private User currentUser;

    PullToRefreshAndSwipeMenu listView;// 反馈列表
    FeedBackListAdapter adapter;// 反馈列表数据适配器

    List<Feedback> feedbacks;
    FeedbackService feedbackManager;
    private AccountService userManager;

    private boolean isLoggedIn;

    ProgressBar progressBar;// 进度框

	private ActionBar actionBar = null;

    boolean needRefresh = true;

    /**
     * Set in onPause when no session exists. onResume then finishes the page if the user is still
     * not logged on.
     */
    private boolean pausedLoggedOut = false;

    // ----------------------------------------------------
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.content_feedback);
        enableGesture(true);
		feedbacks = new ArrayList<Feedback>();
		userManager = SdkManager.getInstance().userManager;
		feedbackManager = SdkManager.getInstance().feedbackManager;

		currentUser = userManager.getCurrentUser();
		if (userManager.isLogon()) {
			isLoggedIn = true;
		}

		initViews();
    }

    /**
     * Reads the service's current list and merges it. Only an empty result after merging triggers
     * refreshFeedbacks, so cached data is shown without a reload.
     */
    private void loadFeedbacks() {
		List<Feedback> items = feedbackManager.getFeedbackList();
		mergeFeedbacks(items);
		// 列表为空时自动刷新
		if (feedbacks.size() == 0) {
			refreshFeedbacks();
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_feedback_feedbac:
				// The cast to LevelHolder picks which setConnectCallback overload receives the
				// null argument, which clears that callback before leaving for
				// SlideFeedbackActivity.
				DeviceConnector.setConnectCallback((LevelHolder) null);
				Intent intent = new Intent(FeedBackActivity.this, SlideFeedbackActivity.class);
				// With CLEAR_TOP, if SlideFeedbackActivity is already in the task, the activities
				// above it are removed instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				handled = true;
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void initViews() {
		listView = (PullToRefreshAndSwipeMenu) findViewById(R.id.feedback_container);

        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_feedback));
        actionBar.setDisplayHomeAsUpEnabled(true);

        userManager = SdkManager.getInstance().userManager;
        adapter = new FeedBackListAdapter(this);
        listView.setAdapter(adapter);

        // 仅设置上拉刷新
        listView.setMode(PullMode.PULL_FROM_END);
        // 设置刷新监听器
        listView.setOnRefreshListener(this);

        adapter.notifyDataSetChanged();

        // The error layout is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.ly_error_layout));
		listView.setOnItemClickListener(new FeedBackItemClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progressLayout);
    }

	/** 刷新反馈列表 */
	private void refreshFeedbacks() {
		// checkLogin receives a FeedbackRefreshCallback. When it returns false,
		// FeedBackPageRefresher is posted to the UI thread, so this method can be called from any
		// thread.
		if(!LoginRedirect.checkLogin(this, new FeedbackRefreshCallback(this))) {
			runOnUiThread(new FeedBackPageRefresher(this));
		}
	}

	/**
	 * Items are matched by id. A match calls update on the existing entry (every match, since the
	 * loop does not break), and an unmatched item is appended. Duplicate ids inside items
	 * collapse, because the second copy then finds the first. Example: feedbacks {3,5} and items
	 * {5,7} gives 5 updated, 7 added, then sorted by Feedback's natural order.
	 */
	void mergeFeedbacks(List<Feedback> items) {
		for (Feedback newFb : items) {
			boolean existed = false;
			for (Feedback oldFb : feedbacks) {
				if (newFb.id == oldFb.id) {
					existed = true;
					oldFb.update(newFb);
				}
			}
			if (!existed) {
				feedbacks.add(newFb);
			}
		}
		Collections.sort(feedbacks);
	}

    @Override
    protected boolean requiresDevice() {
	    return false;
    }

    @Override
    protected void onNetStateChanged(boolean isConnected) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFeedbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台时，如果是后台被注销的，退出
        if (!userManager.isLogon() && pausedLoggedOut) {
            finish();
            return;
        }
        // When needRefresh is set, the list's refreshing state is started. Otherwise cached data
        // is merged and redrawn without asking the server.
        if (needRefresh) {
	        listView.setRefreshing();
        } else {
            loadFeedbacks();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
        // Records a logout seen at pause time for the check in onResume.
        if (!userManager.isLogon()) {
            pausedLoggedOut = true;
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the service-side list as well as the local one, so the next instance does not
        // merge entries left over from this one.
        feedbacks.clear();
        feedbackManager.clearFeedbacks();
    }
}
