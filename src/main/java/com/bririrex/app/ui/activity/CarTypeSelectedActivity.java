/*
 * Lets the user pick a car series from brands shown as groups in an expandable list, with a letter
 * side bar for jumping between sections. loadBrands fetches and sorts the brands before initViews
 * builds CarBrandListAdapter, which receives this activity, and the listeners are attached last.
 * The click listeners also receive the activity, and finish returns selectedSeries with RESULT_OK
 * when it is set.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.ui.widget.listview.SideBarList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarTypeSelectedActivity extends AbsActionbarActivity {
    private ActionBar actionBar;
    ExpandableListView         brandListView;
    CarBrandListAdapter        brandAdapter;
    TrafficService   carReportManager;
    /**
     * Replaced in loadBrands by the report manager's list, then sorted in place.
     */
    List<CarBrand> brandList = new ArrayList<CarBrand>();
    private SideBarList sideBar;
    private TextView    sideBarHint;
    /**
     * -1 means no brand group is selected.
     */
    int selectedIndex = -1;
    CarSeries selectedSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_type_selected_activity);
        // Brands are loaded before initViews, so the adapter is created after brandList holds the
        // sorted data.
        loadBrands();
        initViews();
        initActionBar();
        bindListeners();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.car_choose_brand);
    }

    private void bindListeners() {
        brandListView.setOnGroupClickListener(new CarTypeGroupNoopListener(this));
        brandListView.setOnChildClickListener(new CarSeriesClickListener(this));
        brandListView.setOnGroupClickListener(new CarBrandGroupClickListener(this));
        sideBar.setOnTouchingLetterChangedListener(new CarSectionLetterListener(this));
    }

    /**
     * Collapses each group by index; it does nothing before initViews has created the adapter and
     * the list.
     */
    final void collapseAllGroups() {
        if (null == brandAdapter || null == brandListView) {
            return;
        }
        for (int i = 0; i < brandAdapter.getGroupCount(); i++) {
            brandListView.collapseGroup(i);
        }
    }

    private void initViews() {
        brandListView = (ExpandableListView) findViewById(R.id.brand_list);
        brandAdapter = new CarBrandListAdapter(this, this);
        brandListView.setAdapter(brandAdapter);
        brandListView.setDivider(null);
        // The side bar gets the hint TextView, where the touched section letter can be shown.
        sideBar = (SideBarList) findViewById(R.id.section_index_letter);
        sideBarHint = (TextView) findViewById(R.id.section_letter_hint);
        sideBar.setTextView(sideBarHint);
    }

    private void loadBrands() {
        carReportManager = SdkManager.getInstance().reportManager;
        brandList = carReportManager.getCarBrands();
        // Sorted by CarBrand's natural ordering, which sets the order of the groups and sections.
        Collections.sort(brandList);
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
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // With no series chosen, no result is set, so the caller receives Android's default
        // RESULT_CANCELED.
        if (null != selectedSeries) {
            Intent data = new Intent();
            data.putExtra("extra_car_series", (Parcelable) selectedSeries);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
