/*
 * Lets the user pick a SIM data plan on one of two tabbed fragments and pay for it through BCPay
 * by Alipay or WeChat. onCreate looks up the device from the intent extras, builds the views and
 * starts a background task to load plans. Tab clicks keep currentTab, the pager, the tab colours
 * and fragment visibility in step. The pay button copies the choice out of the current fragment
 * into fields, then schedules a status-check task; createPreOrder and doPay are package-visible
 * steps that fill the order parameters and send the payment request. hasCalledPay, set when a
 * request is sent, makes the next onResume schedule a pay-result query.
 */
package com.bririrex.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.fragment.AbsSimFlowHandleFragment;
import com.bririrex.app.ui.fragment.SimMainFlowHandleFragment;
import com.bririrex.app.ui.helper.TradeIdGenerator;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.MyViewPager;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.SimFlowHandleSuccessDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimFlowBusinessActivity extends AbsActionbarActivity implements View.OnClickListener {

	// 流量充值
	public static final String BUNDLE_EXTRA_UUID = "extra_uuid";
	/**
	 * Used with BUNDLE_EXTRA_UUID to look up the device in onCreate; SimFlowSettingActivity reads
	 * the same two extras.
	 */
	public static final String BUNDLE_EXTRA_bssid = "extra_bssid";

	private ImageView tabLeftIndicator;
	private ImageView tabRightIndicator;
	private TextView tabLeftLabel;
	private TextView tabRightLabel;
	private Button payButton;

	VodService simService;
	List<SimRatePlan> ratePlans;
	List<SimRatePlan> extraPlans;
	/**
	 * One slot per tab, indexed by currentTab; onPayClicked reads the slot for the current tab, so
	 * it must be filled before the pay button is used.
	 */
	AbsSimFlowHandleFragment[] fragments = new AbsSimFlowHandleFragment[2];
	/**
	 * Only 0 (left tab) and 1 (right tab) are set in this class.
	 */
	int currentTab = 0;
	private MyViewPager viewPager;
	private FlowPagerAdapter pagerAdapter;
	private FlowPageChangeListener pageListener;
	private LinearLayout tabLeft;
	private LinearLayout tabRight;
	private int unselectedColor;
	private int selectedColor;

	ProgressDialog progressDialog;
	SimFlowHandleSuccessDialog loadingDialog;
	public DeviceInfo simDevice;
	public TextView flowTextView;
	Context activityContext;

	SimRatePlan selectedRatePlan;
	public int planIndex;
	private int months;
	private boolean discountEnabled;
	public double discountAmount;
	/**
	 * Codes read by doPay: 10 sends an Alipay request, 11 a WeChat request, and 9 matches no case
	 * there, so no request is sent.
	 */
	private int payType = 10;
	/**
	 * Must be set before doPay runs, which multiplies it by 100 and truncates it to int cents.
	 */
	public BigDecimal price;
	public double payAmount;
	public double pointValue;
	public int supCount;
	/**
	 * When true, onPaySuccess schedules nothing, so activation is not started twice.
	 */
	boolean isActivating;
	AbsSimFlowHandleFragment currentFragment = null;
	static int pageSize = 10;
	/**
	 * Rebuilt from the card's iccid on each createPreOrder; doPay sends the same id to BCPay as
	 * the order number.
	 */
	String tradeId = "";
	/**
	 * Reused across orders; each createPreOrder overwrites the same four keys.
	 */
	HashMap<String, String> preOrderParams = new HashMap<String, String>();

	/**
	 * Its queued messages are dropped in onDestroy.
	 */
	WeakHandler<SimFlowBusinessActivity> handler = new PayResultHandler(this, this);

	BCCallback payCallback = new PayCallback(this);	

	/**
	 * Schedules the pay-result query in the background unless needsRefresh is set.
	 */
	final void queryPayResult() {
		if (!needsRefresh) {
			TaskExecutor.execute(new QueryPayResultTask(this));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sim_flow_buy_activity);
		// Device is resolved from the two intent extras; simDevice.simCardParamInfo is later read
		// by isOverLimit, createPreOrder and doPay.
		simDevice = SdkManager.getInstance().settingsManager.getDevice(
				getIntent().getStringExtra(BUNDLE_EXTRA_UUID), getIntent().getStringExtra(BUNDLE_EXTRA_bssid));
		simService = SdkManager.getInstance().vodManager;
		activityContext = this;
		selectedColor = activityContext.getResources().getColor(R.color.vod_needle_color);
		unselectedColor = activityContext.getResources().getColor(R.color.light_gray);
		// initViews runs before loadRatePlans so the plan lists and the progress dialog exist
		// before the background load is scheduled.
		initViews();
		loadRatePlans();
		bindClickListeners();
	}

	private void initViews() {
		tabLeft = (LinearLayout) findViewById(R.id.forever_flow_tab_layout);
		tabRight = (LinearLayout) findViewById(R.id.time_flow_tab_layout);

		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new FlowPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentTab);

		pageListener = new FlowPageChangeListener(this);
		viewPager.setOnPageChangeListener(pageListener);

		flowTextView = (TextView) findViewById(R.id.sim_flow_record_tv);
		payButton = (Button) findViewById(R.id.money_recharge_btn);
		tabLeftIndicator = (ImageView) findViewById(R.id.forever_flow_indictor);
		tabRightIndicator = (ImageView) findViewById(R.id.time_flow_indicator);
		tabLeftLabel = (TextView) findViewById(R.id.forever_flow_tv);
		tabRightLabel = (TextView) findViewById(R.id.time_flow_tv);

		// Calls pagerAdapter.getItem for each page, so it must come after the adapter is created.
		updateFragmentVisibility();
		updateTabStyle();
		ratePlans = new ArrayList<SimRatePlan>();
		extraPlans = new ArrayList<SimRatePlan>();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.commom_loadingdata));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	private void loadRatePlans() {
		TaskExecutor.execute(new LoadFlowDataTask(this));
	}

	@Override
	protected void onRestart() {
		Logger.debug("SimFlowBusinessActivity", "-----onRestart()---");
		super.onRestart();
	}

	boolean hasCalledPay = false;
	/**
	 * When true, queryPayResult does nothing.
	 */
	boolean needsRefresh = false;

	@Override
	protected void onResume() {
		Logger.debug("SimFlowBusinessActivity", "-----onResume()---isHasCalledPay:" + hasCalledPay);
		super.onResume();
		// Flag is cleared before querying, so a single payment request leads to a single query on
		// return.
		if (hasCalledPay) {
			hasCalledPay = false;
			queryPayResult();
		}
	}

	final void updateFragmentVisibility() {
		// Only the page whose index equals currentTab is told it is visible; every other page gets
		// false.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			AbsSimFlowHandleFragment f = (AbsSimFlowHandleFragment) pagerAdapter.getItem(i);
			f.onVisibilityChanged(currentTab == i);
		}
	}

	private void bindClickListeners() {
		tabLeft.setOnClickListener(this);
		tabRight.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forever_flow_tab_layout:
			currentTab = 0;
			// The tab field is set first so updateTabStyle and updateFragmentVisibility see the
			// new tab.
			viewPager.setCurrentItem(0);
			updateTabStyle();
			updateFragmentVisibility();
			break;
		case R.id.time_flow_tab_layout:
			currentTab = 1;
			viewPager.setCurrentItem(1);
			updateTabStyle();
			updateFragmentVisibility();
			break;
		case R.id.money_recharge_btn:
			onPayClicked();
			break;
		default:
			break;
		}
	}

	final void updateTabStyle() {
		// Any value other than 0 or 1 leaves the colours unchanged.
		if (currentTab == 0) {
			tabLeftIndicator.setBackgroundColor(getResources().getColor(R.color.vod_needle_color));
			tabRightIndicator.setBackgroundColor(getResources().getColor(R.color.white));
			tabLeftLabel.setTextColor(selectedColor);
			tabRightLabel.setTextColor(unselectedColor);
		} else if (currentTab == 1) {
			tabLeftIndicator.setBackgroundColor(getResources().getColor(R.color.white));
			tabRightIndicator.setBackgroundColor(getResources().getColor(R.color.vod_needle_color));
			tabLeftLabel.setTextColor(unselectedColor);
			tabRightLabel.setTextColor(selectedColor);
		}
	}

	private void onPayClicked() {
		// Dismissed in doPay for pay types 10 and 11, or in onStop.
		progressDialog.show();
		if (currentTab == 0) {
			currentFragment = fragments[currentTab];
			// Main tab takes the month count from the fragment's rateMultiplier; the other tab
			// always buys 1 month.
			months = ((SimMainFlowHandleFragment) currentFragment).rateMultiplier;
		} else if (currentTab == 1) {
			currentFragment = fragments[currentTab];
			months = 1;
		}
		selectedRatePlan = currentFragment.ratePlan;
		// Coupon wins over the third option; with neither checked the type becomes 9.
		if (currentFragment.couponChecked) {
			payType = 10;
		} else if (currentFragment.thirdChecked) {
			payType = 11;
		} else {
			payType = 9;
		}
		discountEnabled = currentFragment.pointsChecked;
		discountAmount = currentFragment.moneyAmount;

		loadPayInfo();
	}

	/**
	 * The plan's flow amount is formatted into the message; confirming hands control to
	 * SimFlowPayConfirmListener with this dialog.
	 */
	final void showConfirmDialog(long selectedPlanFlow) {
		String message = String.format(getString(R.string.add_flow_message_), selectedPlanFlow);
		ConfirmCancelDialog waitDialog = DialogFactory.createWaitingDialog(this, message);
		waitDialog.cancelable = true;
		waitDialog.setConfirmListener(new SimFlowPayConfirmListener(this, waitDialog));
		waitDialog.setCancelCallback(new DialogCancelListener(this));
		waitDialog.show();
	}

	final long getSpareDay() {
		// 计算距下一个27日的剩余天数
		Calendar nowCa = Calendar.getInstance();
		Calendar resultCa = Calendar.getInstance();
		long resultDay = 0;
		// Days 1–26 count inclusively up to the 26th, e.g. the 10th gives 26 - 10 + 1 = 17 and the
		// 26th gives 1.
		if (nowCa.get(Calendar.DAY_OF_MONTH) <= 26) {
			resultDay = 26 - nowCa.get(Calendar.DAY_OF_MONTH) + 1;
		} else {
			// From the 27th on, the target is the 27th of next month at 00:00 and TimeUtils.toDays
			// converts the millisecond gap, e.g. from the 28th to the 27th of the following month.
			resultCa.set(nowCa.get(Calendar.YEAR), nowCa.get(Calendar.MONTH), 27, 0, 0, 0);
			resultCa.add(Calendar.MONTH, 1);
			resultDay = TimeUtils.toDays(resultCa.getTimeInMillis() - nowCa.getTimeInMillis());
		}
		Logger.debug("SimFlowBusinessActivity", "spareDay:" + resultDay + " nowCa:" + nowCa.getTimeInMillis());
		return resultDay;
	}

	private void loadPayInfo() {
		TaskExecutor.execute(new CheckFlowStatusTask(this));
	}

	final void createPreOrder() {
		// Builds a new trade id from the card's iccid for this order.
		tradeId = TradeIdGenerator.generate(simDevice.simCardParamInfo.simCcid);
		preOrderParams.put("ratePlanId", String.valueOf(selectedRatePlan.getId()));
		preOrderParams.put("months", String.valueOf(months));
		// buyType carries the plan type as a string, e.g. type 2 gives "2".
		if (selectedRatePlan.getRatePlanType() == 1) {
			preOrderParams.put("buyType", String.valueOf(1));
		} else {
			preOrderParams.put("buyType", String.valueOf(selectedRatePlan.getRatePlanType()));
		}
		preOrderParams.put("tradeId", String.valueOf(tradeId));
		Logger.debug("SimFlowBusinessActivity", "doPayCreatePreOrder maps:" + preOrderParams.toString());
		// Parameters are filled before the plan-status task is scheduled.
		TaskExecutor.execute(new CheckPlanStatusTask(this));
	}

	final void onPaySuccess() {
		if (!isActivating) {
			TaskExecutor.execute(new ActivateSimTask(this));
		}
	}

	final boolean isOverLimit() {
		// Only type 2 plans, or type 1 plans when the main plan is not in the current month, are
		// checked against the cap.
		if (selectedRatePlan.getRatePlanType() == 2 || (
				selectedRatePlan.getRatePlanType() == 1 && !simDevice.simCardParamInfo.isMainPalnInCurMonth())) {
			// Example: 800 already bought plus a 300 plan is 1100, above a limit of 1000, so this
			// returns true.
			if (simDevice.simCardParamInfo.dataTotalTraffic+selectedRatePlan.getRatePlanFlow() > simDevice.simCardParamInfo.LimitBuyMaxFlow) {
				return true;
			}
		}
		return false;
	}

	final void doPay() {
		Map<String, String> mapOptional = new HashMap<String, String>();
		mapOptional.put("ratePlanId", String.valueOf(selectedRatePlan.getId()));
		// Discount is sent only when points were checked; otherwise "0.0".
		mapOptional.put("discount", String.valueOf(discountEnabled ? discountAmount : 0.0));
		mapOptional.put("buy_months", String.valueOf(months));
		mapOptional.put("iccid", simDevice.simCardParamInfo.simCcid);
		mapOptional.put("buyDate", String.valueOf(System.currentTimeMillis()));
		// Requires a current user with a point record.
		mapOptional.put("pointsId", String.valueOf(SdkManager.getInstance().userManager.getCurrentUser().point.id));
		if (currentFragment.pointsChecked) {
			mapOptional.put("deductionPoints", String.valueOf(currentFragment.pointsAmount));
		} else {
			mapOptional.put("deductionPoints", String.valueOf(0));
		}
		if (selectedRatePlan.getRatePlanType() == 1) {
			mapOptional.put("buyType", String.valueOf(1));
		} else {
			mapOptional.put("buyType", String.valueOf(selectedRatePlan.getRatePlanType()));
		}
		Logger.debug("SimFlowBusinessActivity", "mapOptional:" + mapOptional.toString());
		// 获得支付的价格（分）
		int orderFee = (price.multiply(new BigDecimal("100"))).intValue();
		// 获得本次支付的订单号
		Logger.debug("SimFlowBusinessActivity", "orderNum:" + tradeId.toString());
		// orderFee above truncates, e.g. a price of 12.345 becomes 1234.5 and then 1234.
		switch (payType) {
		case 10: {
			// Set before the async request so that returning from the payment app triggers
			// queryPayResult in onResume.
			hasCalledPay = true;
			BCPay.getInstance(this).reqAliPaymentAsync(getString(R.string.pay_des), orderFee,
					tradeId,mapOptional, payCallback);
			progressDialog.dismiss();
			break;
		}
		case 11: {
			// Without WeChat installed and supported, only a toast is shown and hasCalledPay stays
			// false.
			if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
				hasCalledPay = true;
				BCPay.getInstance(this).reqWXPaymentAsync(getString(R.string.pay_des), orderFee,
						tradeId,mapOptional, payCallback);
			} else {
				ToastUtils.show(this.getString(R.string.wechat_error));
			}
			progressDialog.dismiss();
			break;
		}
		// Pay type 9 lands here; the progress dialog is not dismissed here and stays up until
		// onStop.
		default:
			break;
		}
		Logger.debug("SimFlowBusinessActivity", "-----after pay---isHasCalledPay:" + hasCalledPay);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Keeps the loading dialog from staying shown once the activity is no longer visible.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so the handler delivers nothing after the activity is destroyed.
		handler.removeAllMessages();
	}
}
