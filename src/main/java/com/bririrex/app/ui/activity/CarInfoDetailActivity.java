/*
 * Shows one car's plate, brand, violation cities and unhandled totals in a list header, with its
 * violations as list rows and action buttons in a footer. onCreate reads the car from the intent
 * and swaps it for the report manager's stored copy when one matches. It then binds the header,
 * the empty-state view and the footer from that car; onActivityResult repeats the same binding
 * after the car is edited. The history flag from the intent decides the title and whether the
 * brand row, footer and edit menu item appear. It also decides whether the empty state counts
 * handled or unhandled violations. finish returns the current car to the caller with RESULT_OK.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

public class CarInfoDetailActivity extends InternetNeedActivity
        implements
            View.OnClickListener,
            EventListener,
            OnRefreshListener2<ListView> {
    static String                logTag2          = "CarInfoDetailActivity";
    private ActionBar            actionBar;
    /** 汽车品牌信息布局 */
    private View                 brandLayout;
    private TextView             plateText;
    ImageView                    carLogo;
    private TextView             brandText;
    private TextView             citysText;
    private ImageView            invalidIcon;
    private TextView             unhandleNumText;
    private TextView             unhandlePointText;
    private TextView             unhandleFineText;
    private PullToRefreshListView violationList;
    private View                 headerView;
    private View                 emptyStateView;
    private TextView             emptyText;
    private View                 footerView;
    private LinearLayout         handleButton;
    private LinearLayout         queryButton;
    private View                 handleHint;
    private ViolationListAdapter violationAdapter;
    /**
     * The car being shown; it is replaced by the report manager's stored instance whenever
     * findCarInfo finds one, and finish sends it back to the caller.
     */
    CarInfo reportInfo;
    /**
     * While true, further taps on the query button start no new task; this class sets it but never
     * clears it.
     */
    boolean isSubmitting;
    /** 是否处理历史界面 */
    private boolean              isHistory;
    /** 是否查询违章请求车辆信息后打开的界面 */
    private boolean              isQueryViolation;
    TrafficService reportManager;
    /**
     * Pixel heights from dimension resources for the empty-state view: unhandledHeight is used in
     * normal mode, handledHeight in history mode.
     */
    private int                  unhandledHeight, handledHeight;

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_info_detail_layout);
        // Order matters: initViews must run first because every later step writes into these
        // views, and loadArguments must come before the title and binding steps because they read
        // isHistory and reportInfo.
        initViews();
        loadArguments();
        initActionBar();
        initViolationList();
        bindCarInfo();
        updateEmptyView();
        updateButtons();
        bindListeners();
    }

    private void initViews() {
        // The header is inflated without a parent and later added to the list with addHeaderView,
        // so these views scroll with the violations, while the footer views come from the activity
        // layout.
        headerView = getLayoutInflater().inflate(R.layout.car_detail_header, null);
        brandLayout = headerView.findViewById(R.id.brand_layout);
        plateText = (TextView) headerView.findViewById(R.id.plate_text);
        carLogo = (ImageView) headerView.findViewById(R.id.car_logo);
        invalidIcon = (ImageView) headerView.findViewById(R.id.invalid_icon);
        brandText = (TextView) headerView.findViewById(R.id.brand_name_text);
        citysText = (TextView) headerView.findViewById(R.id.violation_citys_text);
        unhandleNumText = (TextView) headerView.findViewById(R.id.unhandle_violation_text);
        unhandlePointText = (TextView) headerView.findViewById(R.id.unhandle_point_text);
        unhandleFineText = (TextView) headerView.findViewById(R.id.unhandle_fine_text);
        emptyStateView = headerView.findViewById(R.id.empty_view_layout);
        emptyText = (TextView) headerView.findViewById(R.id.empty_text);

        violationList = (PullToRefreshListView) findViewById(R.id.violation_list);
        footerView = findViewById(R.id.detail_footer_layout);
        handleButton = (LinearLayout) findViewById(R.id.handle_button);
        queryButton = (LinearLayout) findViewById(R.id.query_button);
        handleHint = findViewById(R.id.handle_hint);
    }

    private void bindListeners() {
        handleButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (isHistory) {
            actionBar.setTitle(R.string.car_query_history);
        } else {
            actionBar.setTitle(R.string.car_info_detail);
        }
    }

    private void loadArguments() {
        try {
            reportManager = SdkManager.getInstance().reportManager;
            // The key "bundle_data_info" is shared with openEditCar, the edit result in
            // onActivityResult and the result set in finish.
            reportInfo = getIntent().getParcelableExtra("bundle_data_info");
            isHistory = getIntent().getBooleanExtra("bundle_is_history", false);
            isQueryViolation = getIntent().getBooleanExtra("bundle_is_query_violation",
                                                           false);
            // When the report manager knows this car, its own instance is used; when findCarInfo
            // returns null, the parceled copy from the intent stays.
            CarInfo info = reportManager.findCarInfo(reportInfo);
            if (info != null) {
                reportInfo = info;
            }

            unhandledHeight = getResources().getDimensionPixelSize(R.dimen.car_empty_view_1_height);
            handledHeight = getResources().getDimensionPixelSize(R.dimen.car_empty_view_2_height);

        } catch (Exception e) {
            Logger.error(logTag2, e.toString());
        }
    }

    private void initViolationList() {
        violationAdapter = new ViolationListAdapter(this);
        violationAdapter.setData(reportInfo.violationInfoList, isHistory);
        violationList.setAdapter(violationAdapter);
        // The header is added to the inner ListView, and pulling is disabled, so the list is not
        // refreshed by a pull gesture.
        violationList.getRefreshableView().addHeaderView(headerView);
        violationList.setMode(PullMode.DISABLED);
    }

    private void bindCarInfo() {
        if (null == reportInfo) {
            return;
        }

        // The switch has only a default branch, so every car type is bound the same way.
        switch (reportInfo.type) {
            default:
                if (isHistory) {
                    brandLayout.setVisibility(View.GONE);
                } else {
                    brandLayout.setVisibility(View.VISIBLE);
                }

                if (null == reportInfo.carSeries || null == reportInfo.carSeries.carBrand) {
                    carLogo.setVisibility(View.GONE);
                } else {
                    // CarDetailLogoLoadTask receives this activity and runs through TaskExecutor;
                    // carLogo keeps its current image until that task changes it.
                    TaskExecutor.execute(new CarDetailLogoLoadTask(this));
                }

                plateText.setText(reportInfo.plate);
                if (null == reportInfo.carSeries) {
                    brandText.setText("");
                } else {
                    brandText.setText(reportInfo.carSeries.name);
                }
                citysText.setText(reportInfo.getViolationCitysShowString());
                // Each number is joined to "" so setText gets a String; an int passed directly
                // would be read as a string resource ID.
                unhandleNumText.setText("" + reportInfo.getUnHandleNum());
                unhandlePointText.setText("" + reportInfo.getUnHandlePoint());
                unhandleFineText.setText("" + reportInfo.getUnHandleFine());

                if (!reportInfo.isInfoValid()) {
                    invalidIcon.setVisibility(View.VISIBLE);
                } else {
                    invalidIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void updateEmptyView() {
        if (null == reportInfo) {
            return;
        }
        LinearLayout.LayoutParams params;
        // Example: in history mode with getHandleNum() at 0, the history hint shows at
        // handledHeight, and with 3 handled violations the empty view is hidden. Normal mode makes
        // the same check with getUnHandleNum and unhandledHeight.
        if (isHistory) {
            if (reportInfo.getHandleNum() <= 0) {
                // 历史违章记录
                emptyText.setText(R.string.car_empty_violation_history_hint);
                // The cast requires the empty view's parent in car_detail_header to be a
                // LinearLayout.
                params = (LinearLayout.LayoutParams) emptyStateView.getLayoutParams();
                params.height = handledHeight;
                emptyStateView.setLayoutParams(params);
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                emptyStateView.setVisibility(View.GONE);
            }
        } else {
            if (reportInfo.getUnHandleNum() <= 0) {
                // 车辆违章记录
                emptyText.setText(R.string.car_empty_unhandle_violation_hint);
                params = (LinearLayout.LayoutParams) emptyStateView.getLayoutParams();
                params.height = unhandledHeight;
                emptyStateView.setLayoutParams(params);
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                emptyStateView.setVisibility(View.GONE);
            }
        }
    }

    private void updateButtons() {
        if (null == reportInfo) {
            return;
        }

        if (isHistory) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            // The handle button and its hint appear only when there are unhandled violations, and
            // the query button is enabled only while isInfoValid returns true.
            if (reportInfo.getUnHandleNum() > 0) {
                handleButton.setVisibility(View.VISIBLE);
                handleHint.setVisibility(View.VISIBLE);
            } else {
                handleButton.setVisibility(View.GONE);
                handleHint.setVisibility(View.GONE);
            }
            queryButton.setEnabled(reportInfo.isInfoValid());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.car_info_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is prepared, so the edit item stays hidden in history mode.
        menu.findItem(R.id.menu_action_edit).setVisible(!isHistory);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // 设置返回键的响应
                finish();
                return true;
            // After opening the editor, control reaches the superclass handler, whose result is
            // returned.
            case R.id.menu_action_edit:
                openEditCar();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openEditCar() {
        Intent intent = new Intent(this, AddCarInfoActivity.class);
        // The Parcelable cast picks the matching putExtra overload; request code 1 is the case
        // handled in onActivityResult.
        intent.putExtra("bundle_data_info", (Parcelable) reportInfo);
        intent.putExtra("bundle_is_redit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handle_button:
                onHandleClick();
                break;
            case R.id.query_button:
                queryViolations();
                break;
            // Violation rows send their clicks here with a ViolationViewHolder tag whose position
            // indexes the adapter's violations; a null violation opens nothing.
            case R.id.content_view:
                ViolationViewHolder holder = (ViolationViewHolder) v.getTag();
                ViolationInfo info = violationAdapter.getViolation(holder.position);
                if (null != info) {
                    Intent intent = new Intent(this, ViolationDetailActivity.class);
                    intent.putExtra("bundle_data_info", (Parcelable) info);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            default:
                break;
        }
    }

    private void onHandleClick() {
    }

    /**
     * 请求新的违章信息
     */
    private void queryViolations() {
        // Check and set happen together on the click thread, so a double tap queues only one
        // CarHistoryTask.
        if (!isSubmitting) {
            isSubmitting = true;
            TaskExecutor.execute(new CarHistoryTask(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with data for request 1 rebinds the screen; a cancelled edit leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            switch (requestCode) {
                case 1:
                    CarInfo selectedData = data.getParcelableExtra("bundle_data_info");
                    if (selectedData != null) {
                        // The edited car is used to look up the stored instance; if none is found,
                        // the previously shown car stays and is simply rebound.
                        CarInfo info = reportManager.findCarInfo(selectedData);
                        if (info != null) {
                            reportInfo = info;
                        }
                        bindCarInfo();
                        updateEmptyView();
                        updateButtons();
                        // The adapter is invalidated before it gets the new violation list, then
                        // notified so the rows are rebuilt from that list.
                        violationAdapter.notifyDataSetInvalidated();
                        violationAdapter.setData(reportInfo.violationInfoList, isHistory);
                        violationAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNetStateChanged(boolean state) {

    }

    @Override
    public void finish() {
        // The launching intent is reused as the result, so its other extras go back along with the
        // car; RESULT_OK is set on every finish, including the back arrow.
        Intent data = getIntent();
        data.putExtra("bundle_data_info", (Parcelable) reportInfo);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
