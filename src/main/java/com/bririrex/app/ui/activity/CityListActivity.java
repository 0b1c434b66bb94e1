/*
 * Lists the cities of a province passed in the intent, loading them with a background task started
 * from onCreate. readProvince runs first because the title depends on the province field.
 * initViews attaches the adapter and the empty view before the load starts. Item clicks are
 * handled by CityItemClickListener, which receives this activity.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends AbsActionbarActivity {
    private ActionBar actionBar;
    private ListView    cityListView;
    /**
     * Null when the intent has no "extra_province_data"; the title then falls back to the generic
     * hint.
     */
    ReportProvince      province;
    CityListAdapter     cityAdapter;
    List<ReportCity>    cityList = new ArrayList<ReportCity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);
        readProvince();
        initActionBar();
        initViews();
        refreshCities();
        bindListeners();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is the province name followed by the suffix string; a null province or an
        // empty name uses choose_city_hint.
        if (null != province) {
            if (!StringUtils.isEmpty(province.province)) {
                actionBar.setTitle(province.province
                                   + getString(R.string.city_choose_hint_suffix));
            } else {
                actionBar.setTitle(R.string.choose_city_hint);
            }
        } else {
            actionBar.setTitle(R.string.choose_city_hint);
        }
    }

    private void bindListeners() {
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }

    private void initViews() {
        cityListView = (ListView) findViewById(R.id.city_list);
        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_view_layout);
        // The empty layout shows whenever the adapter has no rows, which includes the time before
        // loading adds cities.
        cityListView.setEmptyView(emptyView);
    }

    private void loadCities() {
        // CityLoadTask receives this activity and runs through TaskExecutor, so onCreate returns
        // without waiting for the cities.
        TaskExecutor.execute(new CityLoadTask(this));
    }

    /**
     * Simply delegates to loadCities.
     */
    private void refreshCities() {
        loadCities();
    }

    private void readProvince() {
        province = (ReportProvince) getIntent().getParcelableExtra("extra_province_data");
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
