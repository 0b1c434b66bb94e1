/*
 * Shows the user's coupons in a pull-to-refresh list, loading them with CouponLoadTask and loading
 * again on a pull. useCoupon is called with a row's view. An unused coupon is marked used locally,
 * the change is sent by CouponStatusTask and the list is redrawn. A used coupon's code is copied
 * to the clipboard instead. The link button has its own click listener, CouponRuleClickListener.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends AbsActionbarActivity {
    private ActionBar actionBar;
    private LinearLayout linkButton;
    private LinearLayout  emptyLayout;
    PullToRefreshListView couponList;
    CouponAdapter         couponAdapter;
    AccountService   userManager;
    /**
     * Built from ServerApiConfig.httpPre plus a fixed page path.
     */
    String integrationUrl = ServerApiConfig.httpPre + "/d/appweb/shopping/integration.html";
    List<Coupon> coupons = new ArrayList<Coupon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_layout);
        // Makes the window background transparent.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        userManager = SdkManager.getInstance().userManager;

        initActionBar();
        // Views must exist before refreshAndShowCoupons notifies the adapter and before listeners are
        // attached to linkButton and couponList.
        initViews();
        // The adapter is notified right after the load task is handed to TaskExecutor, without
        // waiting for that task.
        refreshAndShowCoupons();
        bindListeners();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.coupon_integration);
    }

    private void bindListeners() {
        linkButton.setOnClickListener(new CouponRuleClickListener(this));
        couponList.setOnRefreshListener(new CouponRefreshListener(this));
    }

    private void refreshAndShowCoupons() {
        refreshCoupons();
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Each call hands a new CouponLoadTask, built with this activity, to TaskExecutor.
     */
    final void refreshCoupons() {
        TaskExecutor.execute(new CouponLoadTask(this));
    }

    private void initViews() {
        linkButton = (LinearLayout) findViewById(R.id.link_button);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        couponList = (PullToRefreshListView) findViewById(R.id.coupon_list);
        couponList.setEmptyView(emptyLayout);
        couponAdapter = new CouponAdapter(this, this);
        couponList.setAdapter(couponAdapter);
    }

    /**
     * 使用或者复制兑换码
     */
    void useCoupon(View view) {
        // The row view's tag must be a CouponViewHolder that holds its coupon.
        CouponViewHolder holder = (CouponViewHolder) view.getTag();
        Coupon c = holder.coupon;
        // Status 0 is set to 1 before the task runs, so the row redraws at once and a second tap
        // copies the code instead of sending again. Any status other than 0 or 1 is ignored.
        if (c.usedStatus == 0) {
            // 优惠券使用
            c.usedStatus = 1;
            TaskExecutor.execute(new CouponStatusTask(this, c));
            couponAdapter.notifyDataSetChanged();
        } else if (c.usedStatus == 1) {
            // 优惠券之前使用过
            ToastUtils.show(R.string.coupon_is_copyed);
            // The code is copied to the clipboard right after the toast is shown.
            ShareUtils.getInstance().copyToClipboard(this, c.code);
        }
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

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
