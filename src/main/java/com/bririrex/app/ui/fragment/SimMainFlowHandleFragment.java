/*
 * Purchase-confirmation tab for the main flow plan, where the user picks how many months to buy.
 * Plus and minus change the parent's rateMultiplier, and each change refreshes the count, the
 * price and the list of effective months. The price is the plan price times the months, less
 * points. The same refreshes run on resume while showing, but a visibility change refreshes only
 * the price.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SimMainFlowHandleFragment extends AbsSimFlowHandleFragment implements View.OnClickListener{
  private LinearLayout rangeLayout;
  private ImageView minusButton;
  private ImageView plusButton;
  private TextView countText;
  private TextView monthsText;
  /**
   * When set, the listed months begin with the month after startDate instead of following the date
   * rule.
   */
  public Calendar startDate;
  
  public SimMainFlowHandleFragment(Activity activity){
    super(activity);
  }
  
  public SimMainFlowHandleFragment(){
    
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initViews();
    bindClicks();
    return rootView;
  }
  
  private void initViews() {
    rangeLayout = (LinearLayout) rootView.findViewById(R.id.range_layout);
    // Shows the month count and range controls in the layout inherited from the parent.
    rangeLayout.setVisibility(View.VISIBLE);
    plusButton = (ImageView) rootView.findViewById(R.id.plus);
    minusButton = (ImageView) rootView.findViewById(R.id.minus);
    countText = (TextView) rootView.findViewById(R.id.count_text);
    monthsText = (TextView) rootView.findViewById(R.id.months_range_text);
  }
  
  private void bindClicks() {
    plusButton.setOnClickListener(this);
    minusButton.setOnClickListener(this);
  }
  
  /**
   *  生效月份：26日之前从当月开始，否则从下月开始
   */
  private void refreshAll() {
    List<Integer> monthLs = new ArrayList<>();
    
    Calendar leftDate = Calendar.getInstance();
    Calendar rightDate = null;
    if (startDate == null) {
      rightDate = Calendar.getInstance();
      // The cut-off is 23:59:59 on the 26th of the current month; the leftover milliseconds from
      // getInstance are dropped by the seconds comparison below.
      rightDate.set(leftDate.get(Calendar.YEAR), leftDate.get(Calendar.MONTH), 26, 23, 59, 59);
      // Before the cut-off the start moves back one month, so the loop's first step lands on the
      // current month. On 10 March with rateMultiplier 2 the months are 3 and 4; on 27 March they
      // are 4 and 5.
      if(leftDate.getTimeInMillis()/1000 < rightDate.getTimeInMillis()/1000){
        leftDate.add(Calendar.MONTH, -1);
      }
    } else {
      leftDate.setTimeInMillis(startDate.getTimeInMillis());
    }
    
    for (int i = 0; i < rateMultiplier; i++) {
      leftDate.add(Calendar.MONTH, 1);
      // Calendar months are 0-based, hence the +1 for display.
      monthLs.add(leftDate.get(Calendar.MONTH) + 1);
      
    }
    
    String monthsS = getStringRes(R.string.sim_purchase_supplement_effective_month);
    for (Integer m : monthLs) {
      monthsS = monthsS + m + getStringRes(R.string.arbitrary_month) + "、";
    }
    
    // Cuts off the trailing separator so the text ends on the last month, e.g. prefix, 3, month,
    // 、, 4, month.
    monthsText.setText(monthsS.substring(0, monthsS.lastIndexOf("、")));
  }
  
  @Override
  public void onResume() {
    Logger.info(SimMainFlowHandleFragment.class.getSimpleName(), "-----onResume()---isShow:" + isShowing);
    super.onResume();
    if (isShowing) {
      refreshAll2();
    }
  }
  
  /**
   * Refreshes price, count, check states and effective months, in that order.
   */
  private void refreshAll2() {
    refreshPurchasePrice();
    refreshCount();
    refreshChecks();
    refreshAll();
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.plus:
      {
        // Plus stops increasing once rateMultiplier equals supCount, and minus stops at 1; each
        // press then refreshes the count, the price and the months.
        int supCount = businessActivity.supCount;
        if(rateMultiplier == supCount){
          rateMultiplier = supCount;
        }else {
          rateMultiplier++;
        }
        refreshCount();
        refreshPurchasePrice();
        refreshAll();
      }
      break;
    case R.id.minus:
      if(rateMultiplier == 1){
        rateMultiplier = 1;
      }else {
        rateMultiplier--;
      }
      refreshCount();
      refreshPurchasePrice();
      refreshAll();
      break;
    default:
      break;
    }
  }
  
  
  @Override
  public void refreshPurchasePrice() {
    computeAmounts();
    refreshTotal();
    BigDecimal priceTotal;
    if (ratePlan != null) {
      Logger.info(SimMainFlowHandleFragment.class.getSimpleName(), "refreshPurchasePrice() "
              + "selectSimRatePlan:" + ratePlan.toString());
      // The plan total is the unit price times rateMultiplier, rounded half-up to two decimals. A
      // price of 30 for 3 months gives 90.00, and with 5.0 of points checked the total becomes
      // 85.00.
      BigDecimal ratePlanPriceBD =new BigDecimal(String.valueOf(ratePlan.getRatePlanPrice())).multiply(new BigDecimal(rateMultiplier));
      ratePlanPriceBD = ratePlanPriceBD.setScale(2, BigDecimal.ROUND_HALF_UP);
      
      tvPrice.setText("¥"+ ratePlanPriceBD.toString());
      
      tvDiscount.setText("¥" + ratePlanPriceBD.toString());
      
      tvPointsHint.setText("¥" + (pointsChecked ? moneyAmount : 0.0));
      priceTotal = ratePlanPriceBD.subtract(new BigDecimal(String.valueOf(pointsChecked ? moneyAmount : 0.0)));
    } else {
      // Without a rate plan all amounts show ¥0 and the host price is zero.
      tvPrice.setText("¥0");
      tvDiscount.setText("¥0");
      tvPointsHint.setText("¥0");
      priceTotal = new BigDecimal(0);
    }
    
    businessActivity.flowTextView.setText(getStringRes(
            R.string.sim_purchase_price_text_amount) + "¥"+ priceTotal);
    businessActivity.price = priceTotal;
  }
  
  private void refreshCount() {
    countText.setText(String.valueOf(rateMultiplier));
  }
  
  @Override
  public void onVisibilityChanged(boolean tabFragmentAppear){
    super.onVisibilityChanged(tabFragmentAppear);
    // Only the price is refreshed here; the count and months are left as they were.
    if(rootView != null && tabFragmentAppear){
      Logger.info(SimMainFlowHandleFragment.class.getSimpleName(), "tabFragmentAppear view!=null:");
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
