/*
 * Base for the rate-plan purchase screen: it inflates one layout with a plan grid, price and
 * discount text, and points, coupon, balance and third-party rows, and the rows share one click
 * listener. computeAmounts splits a plan's discount between the user's points and money.
 * refreshAll then redraws the total and the check marks from shared public fields, which the
 * listeners and subclasses also read and write. Redrawing on resume or on new plans happens only
 * while isShowing, which onVisibilityChanged sets. Subclasses provide refreshPurchasePrice.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.SimFlowBusinessActivity;
import com.bririrex.app.ui.widget.gridview.NoScrollGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务流控制类
 */
public abstract class AbsSimFlowHandleFragment extends AbsTabFragment{
    protected View rootView;
    protected NoScrollGridView gridView;
    public SimRatePlanAdapter adapter;
    protected TextView tvPrice;
    protected TextView tvDiscount;
    protected TextView tvPointsHint;
    protected TextView tvFlow;
    protected TextView tvDescription;
    protected ImageView ivPoints;
    /**
     * initViews starts these flags with points off, coupon on and third off, and the refresh
     * methods draw them as check icons.
     */
    public boolean pointsChecked;
    //总积分和总需抵扣的金额
    public double moneyAmount;
    public int pointsAmount;
    protected TextView tvTotal;
    protected ImageView ivCoupon;
    public boolean couponChecked;
    protected RelativeLayout layoutPoints;
    protected RelativeLayout layoutCoupon;
    protected RelativeLayout layoutBalance;
    protected RelativeLayout layoutThird;
    protected ImageView ivArrowThird;
    protected boolean isShowing;
    public boolean thirdChecked;
    protected SimFlowBusinessActivity businessActivity;
    /**
     * Multiplies the plan's ratePlanDiscount in computeAmounts; at the default 1 the plain
     * discount is the cap.
     */
    public int rateMultiplier = 1;
    public SimRatePlan ratePlan;
    private List<SimRatePlan> ratePlans = new ArrayList<SimRatePlan>();
    private View.OnClickListener clickListener = new FlowClickListener(this);
    View.OnClickListener planClickListener = new RatePlanClickListener(this);

    public AbsSimFlowHandleFragment() {

    }

    public AbsSimFlowHandleFragment(Activity activity) {
        // Throws ClassCastException unless the activity is a SimFlowBusinessActivity. The
        // no-argument constructor, which the framework uses when it recreates a fragment, leaves
        // businessActivity null, and then computeAmounts changes nothing.
        this.businessActivity = (SimFlowBusinessActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base returns null and runs here for its activity binding and SDK lookups before this
        // layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.pftr_pay_business_select,null);
        initViews();
        bindClicks();
        return rootView;
    }

    private void initViews() {
        gridView = (NoScrollGridView) rootView.findViewById(R.id.gv_select_plans);
        // Starts with no plans; setRatePlans fills it later.
        adapter = new SimRatePlanAdapter(this,null);
        gridView.setAdapter(adapter);
        tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvDiscount = (TextView) rootView.findViewById(R.id.tv_discount);
        tvPointsHint = (TextView) rootView.findViewById(R.id.tv_points_hint);
        layoutPoints = (RelativeLayout) rootView.findViewById(R.id.layout_points);
        ivPoints = (ImageView) rootView.findViewById(R.id.iv_points);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        pointsChecked = false;

        layoutCoupon = (RelativeLayout) rootView.findViewById(R.id.layout_coupon);
        ivCoupon = (ImageView) rootView.findViewById(R.id.iv_arrow_coupon);
        couponChecked = true;

        layoutBalance = (RelativeLayout) rootView.findViewById(R.id.layout_balance);
        ivArrowThird = (ImageView) rootView.findViewById(R.id.iv_arrow_third);
        thirdChecked = false;

        layoutThird = (RelativeLayout) rootView.findViewById(R.id.layout_third);
        tvFlow = (TextView) rootView.findViewById(R.id.tv_amount);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_description);

    }

    private void bindClicks() {
        layoutPoints.setOnClickListener(clickListener);
        layoutCoupon.setOnClickListener(clickListener);
        layoutBalance.setOnClickListener(clickListener);
        layoutThird.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        Logger.debug("AbsSimFlowHandleFragment","onResume() isShow:"+isShowing);
        super.onResume();
        if(isShowing) {
            refreshAll();
        }
    }



    private void refreshAll() {
        // computeAmounts must run first, because the total and the purchase price read
        // pointsAmount and moneyAmount.
        computeAmounts();
        refreshPointsCheck();
        refreshTotal();
        refreshPurchasePrice();
        refreshChecks();
    }

    public void refreshTotal() {

        // Example: with 500 points held, pointsAmount 300 and moneyAmount 3.0, the format gets
        // 500, 300 and the text ¥3.0. The current user must be non-null.
        int totalPoints = SdkManager.getInstance().userManager.getCurrentUser().point.totalPoints;
        tvTotal.setText(String.format(getStringRes(R.string.simflow_pay_business_total),
                totalPoints, pointsAmount,"\u00A5"+(moneyAmount)));
    }

    public void refreshChecks() {
        refreshCouponCheck();
        refreshBalanceCheck();
    }

    protected void refreshPointsCheck(){
        ivPoints.setImageResource(pointsChecked ? R.drawable.common_check_on : R.drawable.common_check_off);
    }


    protected void refreshCouponCheck(){
        ivCoupon.setImageResource(couponChecked ? R.drawable.common_check_on : R.drawable.common_check_off);
    }


    protected void refreshBalanceCheck(){
        ivArrowThird.setImageResource(thirdChecked ? R.drawable.common_check_on : R.drawable.common_check_off);
    }

    public abstract void refreshPurchasePrice();


    public void setRatePlans(List<SimRatePlan> ratePlans) {
        // The adapter gets the new list first. The price is redrawn now only while showing;
        // otherwise it waits for a resume while showing.
        adapter.updateRatePlans(ratePlans);
        this.ratePlans = ratePlans;
        if(isShowing) {
            refreshPurchasePrice();
        }
    }

    //重算积分点数和抵扣的金额
    public void computeAmounts(){
        // Nothing changes when businessActivity or ratePlan is null, or when pointValue is
        // negative; a zero pointValue resets both amounts to 0.
        if(businessActivity != null) {
            double onePoint = businessActivity.pointValue;
            if (onePoint > 0) {
                if (ratePlan != null) {
                    User loginUser = SdkManager.getInstance().userManager.getCurrentUser();
                    // rech is the most money the points may cover. Example: pointValue 0.01,
                    // discount 5 and multiplier 2 give 10. With 500 points worth 5, all 500 points
                    // are used for 5.0. With 2000 points worth 20, moneyAmount is 10 and
                    // pointsAmount is 10 / 0.01 = 1000.
                    double rech = ratePlan.ratePlanDiscount*rateMultiplier;
                    if(loginUser.point.totalPoints * onePoint <= rech) {
                        pointsAmount = loginUser.point.totalPoints;
                        moneyAmount = onePoint*pointsAmount;
                    }else {
                        moneyAmount = rech;
                        // The BigDecimal values are built from decimal strings, so 10.0 over 0.01
                        // is exactly 1000 and binary rounding cannot cut the whole part; any
                        // fraction of a point is dropped.
                        pointsAmount = new BigDecimal(String.valueOf(rech)).divideToIntegralValue(new BigDecimal(String.valueOf(onePoint))).intValue();
                    }
                }
            }else if(onePoint==0){
                moneyAmount = 0;
                pointsAmount = 0;
            }
        }
    }

    String formatFlow(double flow) {
        // Truncates rather than rounds: 512.7 gives 512MB and 2560 gives 2GB.
        if(flow < 1024) {
            return String.valueOf(Double.valueOf(flow).intValue()+"MB");
        }else if(flow < 1024*1024){
            return String.valueOf(Double.valueOf(flow/1024).intValue()+"GB");
        }
        return flow+"MB";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only records the flag; redrawing waits for onResume or setRatePlans.
        isShowing = visible;
    }

    @Override
    protected boolean needsLiveData() {
        // No device reconnection on resume, and the null title from getTitle hides the action bar
        // title.
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
