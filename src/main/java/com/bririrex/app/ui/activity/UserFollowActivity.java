/*
 * Lists the users followed by the user passed as "extra_user", with a title that depends on
 * whether that user is the signed-in user. Every onResume reloads from the start by queuing a
 * FollowListLoadTask with the activity and the refresh flag. Tapping a row's follow control goes
 * to onAttentionClick, which runs FollowRefreshTask at once for most types and asks for
 * confirmation for types 1 and 2.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class UserFollowActivity extends AbsActionbarActivity {
	PullToRefreshListView listView;
	AttentionListAdapter adapter;
	// 用户
	User user;
	boolean isSelf = false;

	private ActionBar actionBar;

	/**
	 * Backs the adapter; package-private so other classes in the package can fill or change it.
	 */
	List<Attention> attentions = new ArrayList<Attention>();
	/**
	 * Starts at 1; this class neither reads nor changes it.
	 */
	int pageIndex = 1;
	/**
	 * Starts true before any page is loaded.
	 */
	boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_follow_list);
		// readUser must set isSelf before initActionBar chooses the title. initListView
		// must bind listView before initList sets its adapter.
		readUser();
		initListView();
		initList();
		initActionBar();
	}

	private void initList() {

		adapter = new AttentionListAdapter(this);
		listView.setMode(PullMode.PULL_FROM_END);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FollowItemClickListener(this));
	}

	void loadAttentions(final boolean refresh) {
		FollowListLoadTask task = new FollowListLoadTask(this, refresh);
		TaskExecutor.execute(task);
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (isSelf) {
			actionBar.setTitle(getString(R.string.user_follow_title));
		} else {
			actionBar.setTitle(getString(R.string.others_follow_title));
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	private void readUser() {
		user = (User) getIntent().getParcelableExtra(
				"extra_user");
		checkIsSelf();
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.follow_list_view);
		listView.setOnRefreshListener(new FollowRefreshListener(this));
	}

	/**
	 * 检测用户是本人
	 * 
	 * @return boolean
	 */
	private boolean checkIsSelf() {
		// isSelf is true only when user equals the current user and that user is logged on, and
		// then user is replaced by the current user object. A null user or no current user gives
		// false.
		if (user != null
				&& SdkManager.getInstance().userManager.getCurrentUser() != null) {
			isSelf = user.equals(
					SdkManager.getInstance().userManager.getCurrentUser())
					&& SdkManager.getInstance().userManager
							.getCurrentUser().isLogon;
			if (isSelf)
				user = SdkManager.getInstance().userManager.getCurrentUser();
			return isSelf;
		} else {
			isSelf = false;
			return isSelf;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start, so the initial list is loaded here rather than in onCreate.
		loadAttentions(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Even after finish on home, the result of super is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 关注处理
	 * 
	 * @param view
	 */
	void onAttentionClick(final View view) {
		final FollowViewHolder holder = (FollowViewHolder) view.getTag();
		// Unlike the fans screen, isSelf plays no part here. Types 1 and 2 always ask for
		// confirmation, and any other value, such as 0, runs FollowRefreshTask at once.
		if (holder.attention.attentionType != 1
				&& holder.attention.attentionType != 2) {
			TaskExecutor.execute(new FollowRefreshTask(this, holder));
		} else {
			// 显示一个select dialog来询问确认取消关注
			ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.cancel_follow_notice));
			dialog.setConfirmListener(new FollowConfirmClickListener(this, dialog, holder));
			dialog.show();
		}
	}
}
