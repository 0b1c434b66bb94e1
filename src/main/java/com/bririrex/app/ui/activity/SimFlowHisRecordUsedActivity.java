/*
 * Shows a paged history of SIM data usage in a pull-to-refresh list whose pages are loaded by a
 * background task. onCreate reads the card's iccid from the intent, wires the list to pull only
 * from the end, binds the adapter to the shared records list and loads the first page. Each
 * pull-up increments pageIndex and schedules another load; pull-down does nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.vod.model.SimHisFlowRecordPlan;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量历史记录
 *
 */
public class SimFlowHisRecordUsedActivity extends AbsActionbarActivity implements OnRefreshListener<ListView> {

	/** 列表*********. */
	PullToRefreshListView listView;

	/** 适配器. */
	FlowRecordAdapter adapter;
	
	/** 上下文*********. */
	Context activityContext;

	/** iccid*********. */
	String iccid;
	
	VodService simService;
	/**
	 * Starts at 0 and is incremented before each further load, e.g. the second pull-up asks for
	 * page 2.
	 */
	int pageIndex = 0;
	/**
	 * The same list instance is handed to the adapter in onCreate.
	 */
	List<SimHisFlowRecordPlan> records = new ArrayList<SimHisFlowRecordPlan>();

	private ProgressBar progressBar;
	TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.common_flow_history);
		setContentView(R.layout.flow_history_used);
		activityContext = this;
		// Card id arrives under the "bundle_iccid" extra.
		iccid = getIntent().getStringExtra("bundle_iccid");
		simService = SdkManager.getInstance().vodManager;

		listView = (PullToRefreshListView) findViewById(R.id.sim_flow_history_listview);
		listView.setVerticalScrollBarEnabled(false);
		// Pull-from-end means only onPullUpToRefresh fires, so paging only moves forward.
		listView.setMode(PullMode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		adapter = new FlowRecordAdapter(this, this, records);
		listView.setAdapter(adapter);

		progressBar = (ProgressBar) findViewById(R.id.loading_pb);
		emptyView = (TextView) findViewById(R.id.no_content_tv);

		loadRecords();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载流量记录
	 * 
	 */
	private void loadRecords() {
		TaskExecutor.execute(new LoadRecordsTask(this));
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
		// Home finishes the activity and still passes the item on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNextPage();
	}

	private void loadNextPage() {
		// The counter is bumped before loading, so the task sees the next page number.
		pageIndex++;
		loadRecords();
	}
	
}
