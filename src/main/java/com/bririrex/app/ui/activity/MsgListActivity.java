/*
 * Shows the messages passed in the launching intent as a sorted list that supports pull-to-refresh
 * and swipe menus. Pulling up from the end calls refreshAfterLogin. When LoginRedirect.checkLogin
 * returns false, it posts MsgListStopRefreshRunnable to the UI thread. Swipe menus, item clicks
 * and refresh results go to helper classes that each receive this activity, and they reach its
 * package-private fields. Every finish reports RESULT_OK. Destruction queues a QueryStatusTask.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgListActivity extends InternetNeedActivity implements
		OnRefreshListener<ListView> {
	private static String TAG = "MsgListActivity";
	private ActionBar actionBar = null;
	PaiyouqManager msgManager;
	MsgListAdapter adapter;
	 int itemSize;
	 PullToRefreshAndSwipeMenu refreshView;
	 LoadingDialog dialog;
	 List<ResfragMsg> msgList;
	/**
	 * Stays -1 unless the intent carried at least one message. Otherwise it holds the id of the
	 * last message after sorting.
	 */
	long lastMsgId = -1;
	private SwipeMenuCreator menuCreator;
	User user = null;
	private AccountService userManager;

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		Bundle args = getIntent().getExtras();
		Parcelable[] params = args.getParcelableArray("extra_msg_list");
		if (params != null) {
			msgList = new ArrayList<ResfragMsg>(params.length);
			for(Parcelable p: params){
				msgList.add((ResfragMsg) p);
			}
			// Sorting uses ResfragMsg's own ordering, so lastMsgId comes from the last element in
			// that order, not from the last element received.
			Collections.sort(msgList);
			// The length check is needed because an empty array would make the index below -1.
			if (params.length > 0) {
				lastMsgId = msgList.get(params.length - 1).id;
			}
		} else {
			msgList = new ArrayList<ResfragMsg>();
		}

		initViews();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void initViews() {
		refreshView = (PullToRefreshAndSwipeMenu) findViewById(R.id.myVideoListView);
		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.notify_info));
		actionBar.setDisplayHomeAsUpEnabled(true);

		itemSize = getResources().getDimensionPixelSize(R.dimen.community_display_cover_bigheight);
		// The user and the message manager both come from the SDK's single userManager, read once
		// while the views are set up.
		userManager = SdkManager.getInstance().userManager;
		user = userManager.getCurrentUser();
		msgManager = userManager.paiyouqManager;

		adapter = new MsgListAdapter(this);

		refreshView.setAdapter(adapter);
		//添加滑动删除取消 功能
		initSwipeMenu();
		// Only pulling from the end is enabled, so onPullUpToRefresh is the live callback and
		// onPullDownToRefresh stays empty.
		refreshView.setMode(PullMode.PULL_FROM_END);
		refreshView.setOnRefreshListener(this);
		adapter.notifyDataSetChanged();

		refreshView.setOnItemClickListener(new MsgListItemClickListener(this));
	}
	private void refreshAfterLogin() {
		if (!LoginRedirect.checkLogin(this, new MsgListRefreshListener(this))) {
			runOnUiThread(new MsgListStopRefreshRunnable(this));
		}

	}
	private void initSwipeMenu() {
		//步骤1：创建侧滑菜单回调接口实例
		menuCreator = new MsgListMenuCreator(this);
		
		refreshView.setMenuCreator(menuCreator);

		// set a listener
		refreshView.setOnMenuItemClickListener(new MsgSwipeMenuListener(this));
	}
	/**
	 * postion must lie between 0 and msgList.size()-1, or remove throws IndexOutOfBoundsException.
	 * The adapter is invalidated before the removal and notified after it.
	 */
	final void showPermissionDialog(int postion){
		adapter.notifyDataSetInvalidated();
		msgList.remove(postion);
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onNetStateChanged(boolean netConnected) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshAfterLogin();
	}
	@Override
	public void finish() {
		// The result is set with no data intent, so callers only learn that this screen closed,
		// including through the Up button.
		setResult(RESULT_OK,null);
		super.finish();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The task runs on TaskExecutor after super.onDestroy and holds a reference to this
	    // activity.
	    TaskExecutor.execute(new QueryStatusTask(this));
	}
}
