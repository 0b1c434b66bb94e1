/*
 * Purchase-confirmation tab for the increment flow package, built on AbsSimFlowHandleFragment,
 * which supplies the views, rate plan and points state. Labels are set when the view is created,
 * and again on resume while showing or when the tab becomes visible. On becoming visible the tab
 * also recomputes a single-unit price and writes it to the host business activity.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

import java.math.BigDecimal;

/**
 * 增量包处理fragment
 */
public class SimIncrementFlowFragment extends AbsSimFlowHandleFragment {
  public SimIncrementFlowFragment(Activity activity){
    super(activity);
  }
  
  /**
   * Public no-argument constructor the framework uses to re-create the fragment; it passes no
   * activity to the parent.
   */
  public SimIncrementFlowFragment(){
    
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initViews();
    return rootView;
  }
  
  private void initViews() {
    tvFlow.setText(getStringRes(R.string.sim_policy_increment_flow_count));
    tvDescription.setText(getStringRes(R.string.sim_increment_type_prompt));
  }
  
  @Override
  public void onResume() {
    Logger.info(SimIncrementFlowFragment.class.getSimpleName(), "-----onResume()---isShow:" + isShowing);
    super.onResume();
    // isShowing comes from the parent; hidden tabs are refreshed later through
    // onVisibilityChanged.
    if (isShowing) {
      bindClicks();
    }
  }
  
  private void bindClicks() {
    initViews();
    refreshPointsCheck();
    refreshChecks();
  }
  
  @Override
  public void refreshPurchasePrice() {
    computeAmounts();
    refreshTotal();
    BigDecimal priceTotal;
    if (ratePlan != null) {
      Logger.info(SimIncrementFlowFragment.class.getSimpleName(), "refreshPurchasePrice() "
              + "selectSimRatePlan:" + ratePlan.toString());
      BigDecimal ratePlanPriceBD =new BigDecimal(String.valueOf(ratePlan.getRatePlanPrice()));
      ratePlanPriceBD = ratePlanPriceBD.setScale(2, BigDecimal.ROUND_HALF_UP);
      tvPrice.setText("¥"+ ratePlanPriceBD.toString());
      tvDiscount.setText("¥" + ratePlanPriceBD.toString());
      tvPointsHint.setText("¥" + (pointsChecked ? moneyAmount : 0.0));
      priceTotal = ratePlanPriceBD.subtract(new BigDecimal(String.valueOf(pointsChecked ? moneyAmount : 0.0)));
    } else {
      // Without a rate plan every amount shows ¥0 and the total is zero.
      tvPrice.setText("¥0");
      tvDiscount.setText("¥0");
      tvPointsHint.setText("¥0");
      priceTotal = new BigDecimal(0);
    }
    
    businessActivity.flowTextView.setText(getStringRes(
            R.string.sim_purchase_price_text_amount) + "¥"+ priceTotal);
    // The same total is stored on the host activity next to the text it displays.
    businessActivity.price = priceTotal;
  }
  
  @Override
  public void onVisibilityChanged(boolean tabFragmentAppear){
    super.onVisibilityChanged(tabFragmentAppear);
    // rootView is null until onCreateView has run, so visibility events before that are ignored.
    if(rootView != null && tabFragmentAppear){
      Logger.info(SimIncrementFlowFragment.class.getSimpleName(), "tabFragmentAppear view!=null:");
      bindClicks();
      refreshPurchasePrice();
    }
  }
  
  @Override
  protected boolean needsLiveData() {
    return false;
  }
  
  @Override
  public String getTitle() {
    return getStringRes(R.string.buy_confirm_title);
  }
}
