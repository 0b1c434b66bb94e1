/*
 * Manages offline map packs through an MKOfflineMap that onCreate creates and onDestroy destroys.
 * onCreate builds a CityInfo for each offered city, attaches three OfflineCityListAdapter lists
 * and one OfflineMapAdapter, and adds three tabs whose selection decides which page is visible.
 * updateLists is the shared refresh: it reads each city's pack state from the SDK again, rebuilds
 * the downloading list from the full city list, and notifies every adapter. The search button
 * fills searchResults with its own new CityInfo objects, so updateLists refreshes those separately
 * from the entries in cities.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bririrex.app.R;

import java.util.ArrayList;

/**
 * 百度离线地图：城市列表（可搜索）、下载中的城市、已下载的城市包
 */
public class MapOfflineActivity extends AbsActionbarActivity implements View.OnClickListener {
	MKOfflineMap offlineManager;
	/** 手机上已有的城市包，OfflineMapAdapter.reload 重新填充 */
	ArrayList<MKOLUpdateElement> elements = new ArrayList<MKOLUpdateElement>();
	View emptyView;
	OfflineMapAdapter adapter;

	ArrayList<CityInfo> searchResults = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> downloadingCities = new ArrayList<CityInfo>();
	OfflineCityListAdapter searchAdapter;
	OfflineCityListAdapter downloadAdapter;
	OfflineCityListAdapter uninstallAdapter;

	private EditText searchEdit;
	private View cityPage;
	private View downloadList;
	private View downloadedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_offline);
		getSupportActionBar().setTitle(R.string.offline_map_title);

		offlineManager = new MKOfflineMap();
		// The manager is initialised here, before the loop below reads the city list and update
		// info from it.
		offlineManager.init(new MapOfflineStateListener(this));
		// Every city on offer, with the state of its pack on the phone.
		for (MKOLSearchRecord record : offlineManager.getOfflineCityList()) {
			// updateFrom returns the same CityInfo, so each record is wrapped and filled with its
			// pack state in one step.
			cities.add(new CityInfo(record).updateFrom(offlineManager.getUpdateInfo(record.cityID)));
		}

		cityPage = findViewById(R.id.offline_city_page);
		downloadedPage = findViewById(R.id.offline_downloaded_page);
		emptyView = findViewById(R.id.offline_empty_view);
		searchEdit = (EditText) findViewById(R.id.offline_search_edit);
		searchEdit.addTextChangedListener(new MapOfflineSearchWatcher(this));
		findViewById(R.id.offline_search_btn).setOnClickListener(this);

		searchAdapter = new OfflineCityListAdapter(this, searchResults, false);
		((ListView) findViewById(R.id.offline_search_list)).setAdapter(searchAdapter);
		uninstallAdapter = new OfflineCityListAdapter(this, cities, false);
		((ListView) findViewById(R.id.offline_city_list)).setAdapter(uninstallAdapter);
		// Only this adapter runs in edit mode, so only the downloading list shows the percent text
		// and lets a ratio of 100 switch the row to the delete icon.
		downloadAdapter = new OfflineCityListAdapter(this, downloadingCities, true);
		downloadList = findViewById(R.id.offline_download_list);
		((ListView) downloadList).setAdapter(downloadAdapter);
		adapter = new OfflineMapAdapter(this);
		((ListView) findViewById(R.id.offline_downloaded_list)).setAdapter(adapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.offline_tabs);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.offline_tab_cities));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.offline_tab_downloading));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.offline_tab_downloaded));
		tabLayout.addOnTabSelectedListener(new MapOfflineTabListener(this));

		// This first call fills downloadingCities, which stays empty until then.
		updateLists();
	}

	/**
	 * Tab 0 shows the cities, 1 the packs still loading, 2 the packs on the phone.
	 */
	static void handleTabSelected(MapOfflineActivity activity, TabLayout.Tab tab) {
		int position = tab.getPosition();
		activity.cityPage.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		activity.downloadList.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		activity.downloadedPage.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		// Each tab change reloads the SDK state, so the page just shown is current.
		activity.updateLists();
	}

	final void startDownload(int cityID) {
		offlineManager.start(cityID);
	}

	final void pauseDownload(int cityID) {
		offlineManager.pause(cityID);
	}

	/**
	 * 按城市包的状态刷新所有列表
	 */
	final void updateLists() {
		// The list is cleared and rebuilt on each call, so a city drops out as soon as its status
		// is no longer 1. It holds the same objects as cities, so a status change shows in both
		// lists.
		downloadingCities.clear();
		for (CityInfo city : cities) {
			city.updateFrom(offlineManager.getUpdateInfo(city.record.cityID));
			// Status 1 is a pack still loading or waiting.
			if (city.status == 1) {
				downloadingCities.add(city);
			}
		}
		for (CityInfo city : searchResults) {
			city.updateFrom(offlineManager.getUpdateInfo(city.record.cityID));
		}
		uninstallAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
		downloadAdapter.notifyDataSetChanged();
		adapter.reload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offline_search_btn:
			String name = searchEdit.getText().toString().trim();
			// The results are cleared first, so a new search replaces the old one instead of
			// adding to it.
			searchResults.clear();
			ArrayList<MKOLSearchRecord> records = offlineManager.searchCity(name);
			// No match leaves the results empty.
			if (records != null) {
				for (MKOLSearchRecord record : records) {
					searchResults.add(new CityInfo(record).updateFrom(offlineManager.getUpdateInfo(record.cityID)));
				}
			}
			searchAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the offline manager created in onCreate before the activity finishes its own
		// teardown.
		offlineManager.destroy();
		super.onDestroy();
	}
}
