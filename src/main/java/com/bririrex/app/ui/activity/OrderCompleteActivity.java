/*
 * Shows a placed order's code and receiver address from the "extra_order" intent extra. Both the
 * continue button and the home button open the gold shop web page with the current user's id,
 * level, gold and coupon count. FLAG_ACTIVITY_CLEAR_TOP returns to an existing shop screen in the
 * task instead of stacking a new one.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;

public class OrderCompleteActivity extends AbsActionbarActivity implements View.OnClickListener {

	private ActionBar actionBar;

	// View
	private TextView orderCodeText;

	private TextView recipientText;

	private TextView phoneText;

	private TextView locationText;

	private TextView continueButton;

	// global data
	private OrderInfo orderInfo;

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_complete);

		// The order must be read and the views bound before showOrderInfo fills them in.
		readIntent();

		bindViews();

		showOrderInfo();

		bindClickListeners();

		initActionBar();
	}

	private void initActionBar() {
		this.actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.titlebar_confirm_order));
	}

	private void bindClickListeners() {
		continueButton.setOnClickListener(this);
	}

	private void showOrderInfo() {
		// Without an order the fields keep their layout defaults.
		if (orderInfo == null) {
			return;
		}
		orderCodeText.setText(StringUtils.isEmpty(orderInfo.code) ? "" : orderInfo.code);
		ReceiverAddr addr = orderInfo.receiverAddr;
		if (addr != null) {
			recipientText.setText(String.format(getString(R.string.goods_receiver_format),
					addr.recipient));
			phoneText.setText(StringUtils.isEmpty(addr.phoneNo) ? "" : addr.phoneNo);
			// Both branches use the same format; this one first strips every "-", e.g. "A-B"
			// becomes "AB".
			if(addr.location.contains("-")){
				locationText.setText(String.format(getString(R.string.goods_location_format),
						addr.location.replaceAll("-", "")));
			}else{
				locationText.setText(String.format(getString(R.string.goods_location_format),
						addr.location));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home leads to the shop instead of going back to the order screens.
				openShopping();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void openShopping() {
		Intent intent = new Intent(this, GoldWebActivity.class);
		// The page URL is the shared web base URL plus the shop index path.
		intent.putExtra("web_url", UserApiUrls.webBaseUrl
				+ "/appweb/shopping/index.html");
		intent.putExtra("title", getString(R.string.titlebar_gold_shop));
		intent.putExtra("isCanGoBack", true);
		User curUser = SdkManager.getInstance().userManager.getCurrentUser();
		intent.putExtra("userId", curUser.id);
		intent.putExtra("level", curUser.grade.level);
		intent.putExtra("gold", curUser.grade.gold);
		intent.putExtra("coupon", curUser.couponNum);
		intent.putExtra("extra_jumpInto_main", true);
		// If the shop activity is already in the task, the activities above it, this one included,
		// are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void bindViews() {
		orderCodeText = (TextView) findViewById(R.id.order_code);
		recipientText = (TextView) findViewById(R.id.address_item_recipient);
		phoneText = (TextView) findViewById(R.id.address_item_phoneno);
		locationText = (TextView) findViewById(R.id.address_item_location);
		continueButton = (TextView) findViewById(R.id.order_continue);
	}

	private void readIntent() {
		orderInfo = getIntent().getParcelableExtra("extra_order");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_continue: {
				openShopping();
			}
				break;
			default:
				break;
		}
	}
}
