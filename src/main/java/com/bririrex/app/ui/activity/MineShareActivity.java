/*
 * Lists a user's shared Resfrag items in a pull-to-refresh list. The user comes from the
 * extra_user extra, and isOwner turns on swipe delete menus, the cache load and save, and the
 * login-gated refresh. Only pull-up refresh is enabled, and it calls refreshAfterLogin; onResume
 * starts a refresh while refreshOnResume is true. updateResfrag patches the list from results sent
 * with request code 5.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

public class MineShareActivity extends InternetNeedActivity implements
OnRefreshListener<ListView> {
	/**
	 * Combined with "save_obj_cache" to form the cache key written in onDestroy.
	 */
	private static String cacheKeyPrefix = "MineShareActivity";
	PullToRefreshAndSwipeMenu listView;
	MineShareAdapter listAdapter;
	User shareUser;
	/**
	 * Package-private, like several fields here, so helper classes given this activity can read
	 * and change the list.
	 */
	List<Resfrag> resfrags = new ArrayList<Resfrag>();
	private ActionBar actionBar = null;
	private TextView titleView;
	private SwipeMenuCreator swipeMenuCreator;
	int menuWidth;
	boolean loadPending = true;
	boolean refreshOnResume = true;
	/**
	 * Stays true when there is no extras bundle or no extra_user, so the screen then shows the
	 * user's own shares.
	 */
	boolean isOwner = true;//是否是自己点进来的
	AccountService userManager;
	PaiyouqManager resfragManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_share);
		Bundle intent = getIntent().getExtras();
		if (intent != null) {
			shareUser = (User) intent.getParcelable("extra_user");
			if (shareUser != null) {
				User cu = SdkManager.getInstance().userManager.getCurrentUser();
				// The shown user counts as the owner only if someone is signed in with exactly the
				// same login name.
				isOwner = cu != null && cu.isLogon && shareUser.loginName.equals(cu.loginName);
			}
		}
		initViews();
		listView.setOnItemClickListener(new MineShareItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home: // 点击返回
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void initViews() {
		listView = (PullToRefreshAndSwipeMenu) findViewById(R.id.act_ms_prv);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(this.getString(R.string.mine_collect));
		actionBar.setDisplayHomeAsUpEnabled(true);
		titleView = (TextView) findViewById(R.id.act_ms_dim_text);
		menuWidth = getResources().getDimensionPixelSize(R.dimen.actionsheet_space);

		userManager = SdkManager.getInstance().userManager;
		resfragManager = userManager.paiyouqManager;
		listAdapter = new MineShareAdapter(this);
		listView.setAdapter(listAdapter);
		initSwipeMenu();
		// Only pulling from the end is enabled, which is why onPullDownToRefresh is empty.
		listView.setMode(PullMode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listAdapter.notifyDataSetChanged();
		if(isOwner){
			loadCachedShares();
		}
	}

	/**
	 * For the owner, a false result from LoginRedirect.checkLogin stops the refresh indicator on
	 * the UI thread. For anyone else this method does nothing.
	 */
	private void refreshAfterLogin() {
		MineShareRefreshListener callback = new MineShareRefreshListener(this);
		if(isOwner){
			if (!LoginRedirect.checkLogin(this, callback)) {
				runOnUiThread(new MineShareStopRefreshRunnable(this));
			}
		}
	}

	/**
	 * 为列表设置滑动菜单
	 */
	private void initSwipeMenu() {
		// Only the owner gets a swipe menu and its click listener; other users' lists have no
		// menu.
		if(isOwner){
			//自己的share才有滑动菜单
			swipeMenuCreator = new MineShareMenuCreator(this);
			listView.setMenuCreator(swipeMenuCreator);
			listView.setOnMenuItemClickListener(new MineShareMenuItemListener(this));
		}
	}

	/**
	 * pos_ must be a valid index into resfrags. The confirm listener receives both the dialog and
	 * the selected item.
	 */
	final void showPermissionDialog(final int pos_) {
		final Resfrag resfrag = resfrags.get(pos_);
		final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.mine_share_delete));

		dialog.cancelable = true;
		dialog.setConfirmListener(new MineShareDeleteClickListener(this, dialog, resfrag));
		dialog.cancelable = true;
		dialog.show();
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and saves the cache only for the owner while a current user
		// exists.
		if (isOwner && userManager.getCurrentUser() != null) {
			new MineShareCacheTask(this, cacheKeyPrefix + "save_obj_cache").start();
		}
	}

	@Override
	protected void onNetStateChanged(boolean netConnected) {

	}

	private void loadCachedShares() {
		loadPending = true;
		new MineShareCacheLoadTask(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshAfterLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshOnResume) {
			// Starts a refresh on every resume while refreshOnResume is true.
			listView.setRefreshing();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5 is handled; every other result is ignored.
		switch (requestCode) {
		case 5:
			updateResfrag(data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新已分享的资源
	 */
	public void updateResfrag(Object data) {
		// Depends on Resfrag equality for indexOf. The matching item is replaced in place, or
		// dropped if isDeleted is set: a deleted item at index 2 is removed and later items move
		// up. An item that is not found leaves the list unchanged, but an empty list still
		// triggers a refresh.
		if (data == null) {
			return;
		}
		Resfrag changeResfrag = ((Intent)data).getParcelableExtra("extra_resfrag");
		int index = resfrags.indexOf(changeResfrag);
		if (index >= 0) {
			resfrags.remove(index);
			if (!changeResfrag.isDeleted) {
				resfrags.add(index, changeResfrag);
			}
			listAdapter.notifyDataSetChanged();
		}
		if (resfrags.size() == 0) {
			listView.setRefreshing();
		}
	}

}
