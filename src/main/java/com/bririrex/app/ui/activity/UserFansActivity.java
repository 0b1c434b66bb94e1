/*
 * Lists the fans of the user passed as "extra_user", with a title that depends on whether that
 * user is the signed-in user. Every onResume reloads the list from the start by queuing a
 * FansLoadTask, which receives the activity and the refresh flag. The follow control on a row goes
 * to onAttentionClick, which runs FanAttentionTask at once or first asks for confirmation.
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
 * 粉丝列表
 */
public class UserFansActivity extends AbsActionbarActivity {

	PullToRefreshListView listView;
	FanListAdapter adapter;
	// 用户
	User user;
	boolean isSelf = false;
	private ActionBar actionBar;
	/**
	 * Backs the adapter and is package-private, so other classes in the package can fill or change
	 * it.
	 */
	List<Attention> attentions = new ArrayList<Attention>();
	/**
	 * Starts true before any page is loaded.
	 */
	boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fans_list);
		// loadUser must run first so isSelf is known before initActionBar picks the title.
		// initListView must bind listView before initList configures it.
		loadUser();
		initListView();
		initList();
		initActionBar();
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (isSelf) {
			actionBar.setTitle(getString(R.string.my_fans_title));
		} else {
			actionBar.setTitle(getString(R.string.others_fans_title));
		}

	}

	private void initList() {
		adapter = new FanListAdapter(this);
		listView.setMode(PullMode.PULL_FROM_END);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FanItemClickListener(this));
	}

	/**
	 * 显示列表
	 * 
	 * @param refresh 是否刷新数据
	 */
	void loadAttentions(final boolean refresh) {
		FansLoadTask task = new FansLoadTask(this, refresh);
		TaskExecutor.execute(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, right after onCreate, so the initial list comes from here.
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
		// After finish on home, the result of super is still returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * isSelf is true only when user equals the current user and that user is logged on, and then
	 * user is swapped for the current user object. A null user or no current user gives false.
	 */
	final boolean checkIsSelf() {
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

	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.fans_list_view);
		listView.setOnRefreshListener(new FansRefreshListener(this));
	}

	/**
	 * 获取用户
	 */
	private void loadUser() {
		// A missing extra leaves user null, so checkIsSelf sets isSelf to false.
		user = (User) getIntent().getParcelableExtra("extra_user");
		checkIsSelf();
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	/**
	 * 关注处理
	 * 
	 * @param view
	 */
	void onAttentionClick(final View view) {
		final FanViewHolder holder = (FanViewHolder) view.getTag();
		// Type 0 always runs the task at once, and type 1 does so only on one's own list. Any
		// other case asks first: for example, type 1 on another user's list, or type 2 anywhere.
		if (holder.attention.attentionType == 0
				|| (isSelf
						&& holder.attention.attentionType == 1)) {
			TaskExecutor.execute(new FanAttentionTask(this, holder));
		} else {
			// 显示一个select dialog来询问确认取消关注
			ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.cancel_follow_notice));
			dialog.setConfirmListener(new FanConfirmClickListener(this, dialog, holder));
			dialog.show();
			
		}
	}
}
