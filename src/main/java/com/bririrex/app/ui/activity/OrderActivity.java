/*
 * Confirms a purchase: it shows the goods being ordered, their summed price and a receiver
 * address, and submits the order on a background task. The order comes from the intent in one of
 * two forms chosen by a flag: built fresh from a goods list, or an existing order passed in whole.
 * The address is taken from the goods manager's shared receiver list: the default entry at first,
 * then the one matching addressId on every resume. Picking a different address goes through
 * ReceiverLocListActivity, and its result updates both the screen and the order.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderActivity extends AbsActionbarActivity implements View.OnClickListener {

	private ActionBar actionBar;

	private Context context;

	// View
	private LinearLayout addressSelector;

	private TextView totalPriceText;

	private TextView submitText;

	private ListView goodsListView;

	private LinearLayout addAddressLayout;

	private LinearLayout addressLayout;

	private TextView recipientText;

	private TextView phoneText;

	private TextView locationText;

	private OrderGoodsAdapter adapter;

	private String remark;

	/**
	 * Launch mode read from "extra_flag"; it chooses how readIntent builds the order and whether
	 * applyGoldDeduction takes gold from the user.
	 */
	private int flag = 0;

	List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();

	/**
	 * Id of the chosen receiver address, or -1 when none is chosen; it matches against the shared
	 * address list in selectAddressById.
	 */
	private long addressId = -1;
	
	// global data
	OrderInfo orderInfo;

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);

		context = this;

		// Views must be bound before initDefaults writes the total and address into them.
		bindViews();

		readIntent();

		initAdapter();

		bindClickListeners();

		// Runs after readIntent so the total covers the loaded goods and the default address lands
		// on the order.
		initDefaults();

		initActionBar();
	}

	private void initActionBar() {
		this.actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.titlebar_confirm_purchase));
	}

	private void readIntent() {
		flag = getIntent().getIntExtra("extra_flag", 0);
		// Any flag other than 101, 102 and 103 leaves orderInfo null and the goods list empty.
		switch (flag) {
			case 102:
				// A goods list from the intent becomes a new order with type 1; the gold deduction
				// applies only in this mode.
				goodsList = getIntent().getParcelableArrayListExtra(
						"extra_goods_list");
				orderInfo = new OrderInfo();
				orderInfo.goldItem = goodsList;
				orderInfo.type = 1;
				break;
			case 101:
			case 103:
				orderInfo = getIntent().getParcelableExtra("extra_order");
				if (orderInfo.goldItem != null) {
					goodsList = orderInfo.goldItem;
				}
				// An address already on the passed order becomes the one that onResume reselects.
				if (orderInfo.receiverAddr != null) {
					addressId = orderInfo.receiverAddr.id;
				}
				break;
			default:
				break;
		}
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

	private void initDefaults() {
		updateTotal();
		setDefaultAddress();
	}

	/**
	 * Shows the first address marked as default; if none is marked, the address area is left as
	 * laid out.
	 */
	private void setDefaultAddress() {
		List<ReceiverAddr> addrs = SdkManager.getInstance().goodsManager.receiverAddrs;
		if (addrs == null || addrs.isEmpty()) {
			return;
		}
		for (ReceiverAddr addr : addrs) {
			if (addr.isDefaultLoc == 1) {
				showAddress(addr);
				break;
			}
		}
	}

	private void updateTotal() {
		totalPriceText.setText(computeTotalPrice());

	}

	private String computeTotalPrice() {
		int prize = 0;
		if (goodsList != null) {
			GoodsInfo goods;
			for (Iterator<GoodsInfo> itr = goodsList.iterator(); itr.hasNext();) {
				goods = itr.next();
				// Only the first element of each price array is summed. Example: prices [30,…] and
				// [20,…] give "50", and a null list gives "0".
				prize += goods.getPrize()[0];
			}
		}
		return prize + "";
	}

	private void bindClickListeners() {
		addressSelector.setOnClickListener(this);
		submitText.setOnClickListener(this);
	}

	private void initAdapter() {
		adapter = new OrderGoodsAdapter(this, this);
		goodsListView.setAdapter(adapter);
	}

	private void bindViews() {
		addressSelector = (LinearLayout) findViewById(R.id.address_selector);
		addAddressLayout = (LinearLayout) findViewById(R.id.address_tip_layout);
		totalPriceText = (TextView) findViewById(R.id.order_total_price);
		submitText = (TextView) findViewById(R.id.submit_order);
		goodsListView = (ListView) findViewById(R.id.goods_list);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		recipientText = (TextView) findViewById(R.id.address_item_recipient);
		locationText = (TextView) findViewById(R.id.address_item_location);
		phoneText = (TextView) findViewById(R.id.address_item_phoneno);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and after onActivityResult, so the address matching
		// addressId replaces the default, including one just picked.
		selectAddressById();
	}

	private void selectAddressById() {
		List<ReceiverAddr> addrs = SdkManager.getInstance().goodsManager.receiverAddrs;
		// With no saved addresses the order's receiver is cleared and the add-address hint is
		// shown.
		if (addrs == null || addrs.isEmpty()) {
			showAddress((ReceiverAddr) null);
			return;
		}
		for (ReceiverAddr addr : addrs) {
			// If no entry matches addressId, for example while it is still -1, the address already
			// on screen stays.
			if (addr.id == addressId) {
				showAddress(addr);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_selector: {
				Intent intent = new Intent(this, ReceiverLocListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 7);
			}
				break;
			case R.id.submit_order: {
				if (!validateOrder()) {
					return;
				}
				submitOrder();
			}
				break;
			default:
				break;
		}
	}

	private boolean validateOrder() {
		// A receiver address is the only condition checked before submitting.
		if (orderInfo.receiverAddr == null) {
			ToastUtils.show(R.string.goods_receiver_addr_empty);
			return false;
		}
		return true;
	}
	
	private void submitOrder() {
		OrderSubmitTask task = new OrderSubmitTask(this);
		TaskExecutor.execute(task);
	}

	void applyGoldDeduction(OrderInfo order) {
		if (order == null || order.goldItem == null) {
			return;
		}

		// The cost is summed the same way as computeTotalPrice, from the first price of each item
		// in the given order.
		int prize = 0;
		for (GoodsInfo goods : order.goldItem) {
			prize += goods.getPrize()[0];
		}

		// 减金币
		User curUser = SdkManager.getInstance().userManager.getCurrentUser();
		// Gold is taken from the in-memory current user only for orders built from a goods list
		// (flag 102).
		if (flag == 102) {
			curUser.grade.gold -= prize;
		}
	}

	final void applyRemark() {
		// An empty remark leaves any remark already on the order as it is.
		if (!StringUtils.isEmpty(remark)) {
			orderInfo.remark = remark;
		}
		orderInfo.status = 3;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so the current address stays.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 7:// 改变地址
				ReceiverAddr addr = data.getParcelableExtra("extra_addr");
				// Storing the id lets the selectAddressById call in the next onResume keep this
				// address.
				addressId = addr.id;
				showAddress(addr);
				break;
			default:
				break;
		}
	}

	private void showAddress(ReceiverAddr addr) {
		// A null address also clears the order's receiver, so validateOrder then blocks
		// submission.
		if (addr == null) {
			if(orderInfo != null){
				orderInfo.receiverAddr = addr;
			}
			addAddressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
			return;
		}
		if(orderInfo != null){
			orderInfo.receiverAddr = addr;
		}
		addAddressLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.VISIBLE);
		String recipient = String.format(getString(R.string.goods_receiver_format), addr.recipient);
		String location = String.format(getString(R.string.goods_location_format), addr.location);
		recipientText.setText(StringUtils.isEmpty(recipient) ? "" : recipient);
		phoneText.setText(StringUtils.isEmpty(addr.phoneNo) ? "" : addr.phoneNo);
		// Every "-" is removed from the formatted location, e.g. "A-B-C" becomes "ABC".
		locationText.setText(StringUtils.isEmpty(location) ? "" : location.replaceAll("-", ""));
	}
}
