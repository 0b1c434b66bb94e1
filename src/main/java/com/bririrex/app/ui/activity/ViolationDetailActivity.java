/*
 * Shows one violation record that arrives in the launching intent as a Parcelable under
 * bundle_data_info. onCreate reads it, and if it is missing, finishes and returns before any view
 * is touched; otherwise it binds the views, titles the action bar, fills the texts and sets the
 * handle button's visibility from the record's handled state. Clicks on the cancel and handle
 * areas go through onClick, and the options menu reacts only to the home button. The record is
 * read once and is not reloaded while the screen is open.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.utils.Logger;

import java.text.MessageFormat;

/**
 * 违章详细界面
 */
public class ViolationDetailActivity extends InternetNeedActivity implements View.OnClickListener {

    private static String TAG = "ViolationDetailActivity";

    private LinearLayout contentLayout;// 内容布局

    private TextView plateText;// 车牌
    private TextView locationText;// 地点
    private TextView nameText;
    private TextView behaviorText;// 违章行为
    private TextView feeText;
    private TextView timeText;// 时间
    private TextView feeLabel;// 翻译：罚款
    private TextView scoreText;// 驾驶证扣分
    private TextView scoreLabel;// 翻译：驾驶证扣分
    private TextView pointsText;// 违章扣分
    private TextView pointsLabel;
    private TextView statusText;// 是否处理
    private View statusDivider;// 分隔线
    private View cancelButton;// 忽略
    private View handleButton;// 处理

    private ViolationInfo violationInfo;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_violation_detail);

        // 查询违章信息
        loadViolationInfo();
        // loadViolationInfo has already called finish here; returning keeps fillViews and the rest
        // from dereferencing a null record.
        if (violationInfo == null) {
            return;
        }

        // 获取控件
        initViews();

        // 设置actionbar
        initActionBar();

        // 填充控件
        fillViews();
        // Runs after fillViews. Both need the views bound by initViews and a non-null
        // violationInfo.
        updateHandleButton();

        bindListeners();
    }

    /**
     * Binds every view field from activity_violation_detail. It must run after setContentView and
     * before fillViews, updateHandleButton and bindListeners, which all use these fields.
     */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        plateText = (TextView) findViewById(R.id.tv_plate);
        locationText = (TextView) findViewById(R.id.tv_location);
        nameText = (TextView) findViewById(R.id.tv_name);
        behaviorText = (TextView) findViewById(R.id.tv_behavior);
        feeText = (TextView) findViewById(R.id.tv_fine);
        timeText = (TextView) findViewById(R.id.tv_time);
        feeLabel = (TextView) findViewById(R.id.tv_fine_label);
        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreLabel = (TextView) findViewById(R.id.tv_socre_label);
        pointsText = (TextView) findViewById(R.id.tv_points);
        pointsLabel = (TextView) findViewById(R.id.tv_points_label);
        statusText = (TextView) findViewById(R.id.tv_status);
        statusDivider = findViewById(R.id.divider_handled);
        cancelButton = findViewById(R.id.rl_cancel);
        handleButton = findViewById(R.id.rl_handle);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        handleButton.setOnClickListener(this);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.violation_info);
    }

    /**
     * 获取数据
     */
    private void loadViolationInfo() {
        try {
            // A failed unparcel is only logged, which leaves violationInfo null so the check below
            // finishes the screen.
            violationInfo = getIntent().getParcelableExtra("bundle_data_info");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        if (violationInfo == null) {
            finish();
        }
    }

    /**
     * 填充控件
     */
    private void fillViews() {
        locationText.setText(violationInfo.violationLocation);
        behaviorText.setText(violationInfo.violationBehavior);
        // String concatenation turns the numeric amount into text, e.g. 200 becomes "200".
        feeText.setText("" + violationInfo.jkze);
        timeText.setText(violationInfo.violationTime);
        feeLabel.setText(getString(R.string.violation_fees));
        scoreText.setText("" + violationInfo.violationPoints);// 获取驾驶证扣分
        scoreLabel.setText(getString(R.string.deduction_score_of_driver));
        // MessageFormat fills the resource's {0}-style placeholder with violationPoints and
        // formats numbers with locale grouping, so 1234 would appear as "1,234".
        pointsText.setText(MessageFormat.format(getString(R.string.deduction_socre_of_violation),
                violationInfo.violationPoints));
        pointsLabel.setText(getString(R.string.plate_number));
        // Status codes 1, 2, 3, 5 and 6 each map to their own string; 4 and any other value show
        // the unknown-status text.
        switch (violationInfo.handleStatus) {
        case 1:
            statusText.setText(R.string.violation_status_1);
            break;
        case 2:
            statusText.setText(R.string.violation_status_2);
            break;
        case 3:
            statusText.setText(R.string.violation_status_3);
            break;
        case 5:
            statusText.setText(R.string.violation_status_5);
            break;
        case 6:
            statusText.setText(R.string.violation_status_6);
            break;
        default:
            statusText.setText(R.string.violation_status_unknown);
            break;
        }
    }

    /**
     * 更新处理按钮状态
     */
    private void updateHandleButton() {
        // A handled violation hides the handle area entirely (GONE frees its space), and an
        // unhandled one shows it.
        if (violationInfo.isHandled()) {
            handleButton.setVisibility(View.GONE);
        } else {
            handleButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is shown but holds no items.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        // The action bar's up/home button closes this screen; every other item goes to the
        // superclass.
        case android.R.id.home:
            finish();
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two areas registered in bindListeners reach this method.
        switch (v.getId()) {
        case R.id.rl_cancel: {// 忽略
            onCancelClick();
        }
            break;
        case R.id.rl_handle: {// 处理
            onHandleClick();
        }
            break;

        default:
            break;
        }
    }

    private void onCancelClick() {
    }

    private void onHandleClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected boolean requiresDevice() {
        // false tells the base activity this screen can run without a connected device.
        return false;
    }

    @Override
    protected void onNetStateChanged(boolean isConnected) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
