/*
 * Lists the user's orders in a pull-to-refresh list and shows an empty-state layout when there are
 * none. onCreate binds views, attaches the adapter and starts the first load. Item clicks and
 * pull-to-refresh are handled by separate listener classes. Loading runs as an OrderListLoadTask
 * on the shared TaskExecutor.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AbsActionbarActivity {

	private ActionBar actionBar;

	private Context context;

	// View
	PullToRefreshListView listView;

	private LinearLayout emptyView;

	// global data
	OrderListAdapter adapter;

	List<OrderInfo> orderList = new ArrayList<OrderInfo>();

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_list);

		context = this;

		initData();

		// Views must be bound before setupList, which uses listView and emptyView.
		bindViews();

		setupList();

		bindListeners();

		initActionBar();
	}

	private void initActionBar() {
		this.actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.titlebar_view_order));
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		listView.setOnRefreshListener(new OrderListRefreshListener(this));
	}

	private void setupList() {
		adapter = new OrderListAdapter(this, context);
		// The empty view is set before the adapter, so the list shows it whenever the adapter has
		// no rows.
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		// The first load starts as soon as the adapter is in place; later reloads go through
		// loadOrders again.
		loadOrders();
	}

	final void loadOrders() {
		// Each call starts a new background task; earlier tasks are not cancelled here.
		OrderListLoadTask task = new OrderListLoadTask(this);
		TaskExecutor.execute(task);
	}

	private void bindViews() {
		listView = (PullToRefreshListView) findViewById(R.id.order_list);
		emptyView = (LinearLayout) findViewById(R.id.order_empty);
	}

	private void initData() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
