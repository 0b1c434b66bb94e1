/*
 * Lets the user build a list of block-area cities, adding them from the province list, the located
 * city, a province search or CityListActivity into the selected-city grid, whose count is shown in
 * numberText. Provinces, child cities, search matches and the located city are each loaded by a
 * task object built with this activity and run on TaskExecutor. Cities picked in CityListActivity
 * come back through onActivityResult under request code 47. finish always returns blockAreas to
 * the caller with RESULT_OK.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.listview.SideBarList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择
 */
public class ProvinceSelectedActivity extends AbsActionbarActivity implements OnClickListener {

	List<ReportProvince>	provinceDatas	= new ArrayList<ReportProvince>();

	private GridView		hotCityList;

	private RelativeLayout	searchProvince;

	private LinearLayout	locatedCity;

	ListView		provinceListView;
	
	private TextView				numberText;
	//保存屏蔽区域(策略)
	List<ReportCity> 			blockAreas = new ArrayList<>();

	ProvinceListAdapter	regionAdapter;
	SelectedCityAdapter	hotCityAdapter;

	TextView			controlHint;
	private ActionBar	actionbar;
	
	//搜索内容
	String searchKeyword;
	//定位城市
	String	locationCity;
	
	private TextView	mDialogText;
	SideBarList		mSideBar;


	/**
	 * bindViews must run before loadProvinces, initCities and bindListeners, because it creates
	 * the views and both adapters they use; locateCity starts only after the listeners are
	 * attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province_selected);
		initActionBar();
		
		bindViews();
		loadProvinces();
		
		initCities();
		bindListeners();
		locateCity();
	}

	private void initActionBar() {
		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.control_block_area);
	}

	private void bindListeners() {
		searchProvince.setOnClickListener(this);
		locatedCity.setOnClickListener(this);
		provinceListView.setOnItemClickListener(new ProvinceItemClickListener(this));

		hotCityList.setOnItemClickListener(new SelectedCityRemoveListener(this));
		
		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new SectionScrollListener(this));

	}

	/**
	 * Uses the province's cached child cities when it has any, and adds only the first one, so a
	 * province with children A and B adds A. With no children yet, LoadCitiesTask fetches them in
	 * the background instead.
	 */
	void loadChildCity(final ReportProvince provinceData) {
		if (provinceData.childCitys.isEmpty()) {
			TaskExecutor.execute(new LoadCitiesTask(this, provinceData));
		} else {
			hotCityAdapter.addCity(provinceData.childCitys.get(0));
		}
	}

	/**
	 * Request code 47 must match the case in onActivityResult, where the city returned under
	 * "extra_city_data" is added to the grid.
	 */
	void openCityList(final Parcelable province) {
		Intent i = new Intent(this, CityListActivity.class);
		i.putExtra("extra_province_data", province);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(i, 47);
	}

	private void loadProvinces() {
		fetchProvinces();
	}

	private void fetchProvinces() {
		TaskExecutor.execute(new ProvinceLoadTask(this));
	}
	
	/**
	 * Substring match against four names, so a province name such as 北京市 counts because it
	 * contains 北京.
	 */
	boolean isMunicipality(ReportProvince province) {
		boolean isMunicipality = false;
		String provinceName = province.province;
		String[] municipalities = new String[]{"北京", "上海", "重庆", "天津"};
		for (String s : municipalities) {
			if(provinceName.contains(s)) {
				isMunicipality = true;
				break;
			}
		}
		return isMunicipality;
	}
	
	/**
	 * Both adapters are created here, so every later use of regionAdapter or hotCityAdapter relies
	 * on this having run first.
	 */
	private void bindViews() {
		hotCityList = (GridView) findViewById(R.id.block_hot_city_list);
		searchProvince = (RelativeLayout) findViewById(R.id.search_city);
		locatedCity = (LinearLayout) findViewById(R.id.ll_located_city);
		
		provinceListView = (ListView) findViewById(R.id.room_list);
		numberText = (TextView) findViewById(R.id.block_hot_city_number);
		controlHint = (TextView) findViewById(R.id.control_hint);

		regionAdapter = new ProvinceListAdapter(this);
		provinceListView.setAdapter(regionAdapter);
		
		//初始化城市列表
		hotCityAdapter = new SelectedCityAdapter(this);
		hotCityList.setAdapter(hotCityAdapter);
		
		mSideBar = (SideBarList) findViewById(R.id.sidrbar);
		mDialogText = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(mDialogText);

	}
	
	/**
	 * The caller's preselected cities arrive under "extra_other_activity_city", and the count
	 * label is then set from the adapter's total.
	 */
	private void initCities() {
		Intent intent = getIntent();
		ArrayList<ReportCity> blockCitys = intent.getParcelableArrayListExtra("extra_other_activity_city");
		hotCityAdapter.addCities(blockCitys);
		showPermissionDialog(hotCityAdapter.getCount());
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	// *******************************************************************************
	// Overrides
	// *******************************************************************************

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_city:
			searchProvince();
			break;
		case R.id.ll_located_city:
			locateCity();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns silently when no keyword is set or no provinces have loaded. Otherwise the first
	 * province in list order whose name contains the keyword is selected and the loop stops, so
	 * later matches are never used. The toast appears only when nothing matches.
	 */
	private void searchProvince() {
		if (searchKeyword == null || searchKeyword.isEmpty() || provinceDatas.isEmpty())
			return;
		for (ReportProvince pd : provinceDatas) {
			if (pd.province.contains(searchKeyword)) {
				selectProvince(pd);
				return;
			}
		}
		ToastUtils.show(R.string.blockarea_search_city_find_no);
	}

	private void selectProvince(final ReportProvince provinceData) {
		TaskExecutor.execute(new CityLookupTask(this, provinceData));
	}

	private void locateCity() {
		TaskExecutor.execute(new RegionLoadTask(this));
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows no dialog; it only sets numberText, passing the count as MessageFormat argument 0, so
	 * 3 cities fill {0} with 3.
	 */
	void showPermissionDialog(final int countOfCitys) {

		String countText = MessageFormat.format(getString(R.string.control_permission_notification_text), countOfCitys);
		numberText.setText(countText);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored, but the superclass still sees
		// every result.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 47:
				ReportCity city = data.getParcelableExtra("extra_city_data");
				hotCityAdapter.addCity(city);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Every exit, including the home button, comes through here, so the caller always gets
		// RESULT_OK. The field starts as an ArrayList, which the cast needs.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("extra_selected_city", (ArrayList<? extends Parcelable>) blockAreas);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
