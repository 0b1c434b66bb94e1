/*
 * Shows the user's cars in a swipe-menu list, starting from the cars cached in the TrafficService
 * held as reportManager and fetching them when that cache is empty. Every fetch goes through
 * fetchCars, which hands a CarListLoadCallback, with the toast and load-more flags, to
 * LoginRedirect.checkLogin. The options menu opens AddCarInfoActivity with request code 1, and an
 * OK result carrying data for code 1 or 2 triggers a fetch without toast. showPermissionDialog
 * builds a confirmation dialog whose listener, CarDeleteClickListener, receives the dialog and the
 * item position.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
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

/**
 * 用户爱车列表
 */
public class UserCarListActivity extends InternetNeedActivity
		implements View.OnClickListener, OnRefreshListener<ListView> {

	static String TAG = "UserCarListActivity";

	private ActionBar actionBar = null;
	private PullToRefreshAndSwipeMenu carListView;

	/**
	 * The report manager, typed as TrafficService, is the source of cached car data.
	 */
	TrafficService carManager;
	/**
	 * Backs the adapter. Package-private, so other classes in the package can change it.
	 */
	List<CarInfo> cars;
	CarListAdapter adapter;

	private SwipeMenuCreator menuCreator;

	// menu 弹出菜单项的宽度
	int menuWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_car_list);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Order matters. carManager and cars must exist before the adapter is built, initMenu
		// needs carListView from initViews, and loadCars needs the adapter.
		enableGesture(false);
		initData();
		initViews();
		initMenu();
		loadCars();
	}

	private void initViews() {
		carListView = (PullToRefreshAndSwipeMenu) findViewById(R.id.car_list_view);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.car_list_title_txt));
		actionBar.setDisplayHomeAsUpEnabled(true);

		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		// Pulling is disabled here even though this activity is registered as the refresh listener
		// on the next line.
		carListView.setMode(PullMode.DISABLED);
		carListView.setOnRefreshListener(this);
		carListView.setOnItemClickListener(new CarItemClickListener(this));
	}

	private void initMenu() {

		// Read once, in pixels, and stored before the swipe menu creator is built.
		menuWidth = getResources()
				.getDimensionPixelSize(R.dimen.traffic_pop_menu_width);

		menuCreator = new CarSwipeMenuCreator(this);
		carListView.setMenuCreator(menuCreator);
		// 点击菜单
		carListView.setOnMenuItemClickListener(
				new CarSwipeMenuItemClickListener(this));
	}

	private void initData() {
		carManager = SdkManager.getInstance().reportManager;
		cars = new ArrayList<CarInfo>();
	}

	/**
	 * addAll appends to cars, so this expects the empty list created in initData. If the
	 * manager holds no cars, they are fetched with a toast. Otherwise the cached list is shown
	 * directly.
	 */
	private void loadCars() {
		cars.addAll(carManager.getCarInfos());
		if (cars.size() <= 0) {
			fetchCars(true, false);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 确认删除的对话框
	 * 
	 * @param position
	 */
	void showPermissionDialog(final int position) {
		// The position is captured by the listener when the dialog opens, so confirming acts on
		// that index.
		final ConfirmCancelDialog confirmDeleteDialog = DialogFactory
				.createWaitingDialog(this, getString(R.string.car_confirm_delete));
		confirmDeleteDialog.setConfirmListener(
				new CarDeleteClickListener(this, confirmDeleteDialog, position));
		confirmDeleteDialog.show();
	}

	@Override
	protected void onNetStateChanged(boolean connected) {
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull directions do the same full fetch with toast; isLoadMore is false even for
		// pull-up, so no paging is requested.
		fetchCars(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fetchCars(true, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void fetchCars(boolean showToast, boolean isLoadMore) {
		LoginRedirect.checkLogin(this, new CarListLoadCallback(this, showToast, isLoadMore));
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 打开添加页面
	 */
	private void openAddCar() {
		Intent intent = new Intent(this, AddCarInfoActivity.class);
		// Request code 1 matches the first case in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_add_car, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_car:
			openAddCar();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A non-OK result, or one without data, leaves the list as it is; codes 1 and 2 both
		// refetch without a toast.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				fetchCars(false, false);
				break;
			case 2:
				fetchCars(false, false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
