/*
 * Lists push messages from PushService in a swipe-menu list and provides methods that open a
 * detail screen for a message. The list is reloaded from PushService on each resume. Pushes that
 * arrive through the registered listener are posted to the main handler, dropped if their msgId is
 * already listed, and otherwise inserted first. parseEventMsg builds the theme and content of type
 * 11 event messages from the JSON in extend and stores the parsed VEventMsg in extentObj. The open
 * methods then pick a screen or a background query by the class of extentObj.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.push.model.VEventMsg;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.consts.SdkUrls;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class PushMsgShowActivity extends AbsActionbarActivity implements EventListener, OnRefreshListener<ListView> {
	static String TAG = "PushMsgShowActivity";
	private PullToRefreshAndSwipeMenu msgListView;
	private SwipeMenuCreator menuCreator;
	PushMsgAdapter msgAdapter;
	private TextView emptyView;

	int itemPadding;
	/**
	 * reloadMessages replaces this list wholesale, while addMessage inserts each new push at index
	 * 0, so the newest arrival comes first.
	 */
	List<VPushMsg> messages = new ArrayList<VPushMsg>();

	private ActionBar actionBar = null;
	/**
	 * 显示消息
	 */
	Map<VPushMsg, PushMsgViewHolder> viewHolders = new HashMap<VPushMsg, PushMsgViewHolder>();

	public final int maxMessages = 5;

	public ObjectMapper jsonMapper = JsonUtils.getObjectMapper();
	protected WeakHandler<PushMsgShowActivity> weakHandler = new PushMsgHandler(this, this);
	PushService pushManager;
	private SimpleDateFormat dateFormat;

	/**
	 * Runs before onCreate, so pushManager is already set when initViews registers with it;
	 * dateFormat takes its pattern from SdkUrls.getTimeFormat() and uses the GMT+0 zone.
	 */
	public PushMsgShowActivity() {
		pushManager = SdkManager.getInstance().pushManager;
		this.dateFormat = new SimpleDateFormat(SdkUrls.getTimeFormat(), Locale.getDefault());
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}


	/**
	 * For each message in viewHolders whose extend JSON has "thumbLocalUrl" equal to localUrl,
	 * shows that local thumbnail. localUrl must not be null. Every message, matched or not, then
	 * has extend rewritten and is passed to updateMsg. If extend fails to parse, obj stays null and
	 * extend is kept as it was.
	 */
	void refreshThumbnail(final String localUrl) {
		Logger.debug(TAG, "localUrl" + localUrl);
		for (VPushMsg msg : viewHolders.keySet()) {

			JSONObject obj = null;
			try {

				obj = new JSONObject(msg.extend);
				// isNull is true both for a missing key and for a JSON null, so such messages skip
				// the comparison but are still written back and updated below.
				if (!obj.isNull("thumbLocalUrl")) {
					Logger.debug(TAG, "obj" + obj.toString());
					String thumbUrl = obj.getString("thumbLocalUrl");
					if (localUrl.equals(thumbUrl)) {
						PushMsgViewHolder holder = viewHolders.get(msg);
						Logger.debug(TAG, "------msg:" + msg.toString());
						holder.image.setImageBitmap(ImageUtils.decodeBitmap((thumbUrl)));
					}
				}
			} catch (Exception e) {
				Logger.warn(TAG, e);

			}
			if (obj != null) {
				msg.extend = obj.toString();
			}

			// This is the same service the constructor stored in pushManager.
			SdkManager.getInstance().pushManager.updateMsg(msg);

		}
	}

	// *******************************************************************************
	// Lifecycle
	// *******************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_show_layout);

		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isContinue = false;
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			isContinue = true;
			break;
		default:
			isContinue = super.onOptionsItemSelected(item);
			break;
		}
		return isContinue;
	}

	private void initViews() {
		this.msgListView = (PullToRefreshAndSwipeMenu) findViewById(R.id.branch_list);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		emptyView = (TextView) findViewById(R.id.emptyMsg);

		actionBar.setTitle(R.string.head_user_message);
		itemPadding = getResources().getDimensionPixelSize(R.dimen.tab_item_padding);

		msgAdapter = new PushMsgAdapter(this);

		msgListView.setAdapter(msgAdapter);
		initSwipeMenu();
		// With the mode DISABLED, pulling the list starts no refresh; onPullDownToRefresh only
		// ends a refresh already in progress.
		msgListView.setMode(PullMode.DISABLED);
		msgListView.setOnRefreshListener(this);
		msgAdapter.notifyDataSetChanged();
		msgListView.setOnItemClickListener(new PushMsgItemClickListener(this));
		msgListView.setEmptyView(emptyView);

		// Registers for the same event type that onEvent acts on. It is paired with
		// removeListener in onDestroy.
		pushManager.register(917505, this);

	}

	private void initSwipeMenu() {
		menuCreator = new SwipeMenuCreatorImpl(this);
		msgListView.setMenuCreator(menuCreator);
		msgListView.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));
	}

	/**
	 * Clearing first means repeated reloads never list a stored message twice; the refresh
	 * indicator is closed once the adapter has been notified.
	 */
	private void reloadMessages() {
		this.messages.clear();
		this.messages.addAll(this.pushManager.getAllMsgs());
		msgAdapter.notifyDataSetChanged();
		msgListView.onRefreshComplete();
	}
	
	/**
	 * position must be a valid index into messages. The message is only removed when the user
	 * confirms, by DeleteMsgClickListener, which gets both the dialog and the message picked here.
	 */
	void showPermissionDialog(final int position) {
		final VPushMsg msg = this.messages.get(position);
		ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.branch_del_confirm_txt));
		dialog.cancelable = true;
		dialog.setConfirmListener(new DeleteMsgClickListener(this, dialog, msg));
		dialog.cancelable = true;
		dialog.show();
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Logger.info(TAG, "onPullDownToRefresh");
		msgListView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a detail screen reloads the whole list from
		// PushService.
		reloadMessages();
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pushManager.unregister(this);
		weakHandler.removeAllMessages();
	}

	@Override
	public boolean onEvent(int type, Object object) {
		// Only type 917505 is handled and reported as true; every other type returns false.
		boolean isHandled = false;
		switch (type) {
		case 917505:
			final VPushMsg msg = (VPushMsg) object;
			// The list change and then the adapter refresh are posted to the main handler, as the
			// list is only changed on the UI thread.
			VApplication.getInstance().mainHandler.post(new Runnable() {
				@Override
				public void run() {
					addMessage(msg);
				}
			});
			VApplication.getInstance().mainHandler.post(new NotifyDataRunnable(this));
			isHandled = true;
			break;
		}
		return isHandled;
	}

	/**
	 * A linear scan drops any message whose msgId is already listed. For example, with ids 5 and 3
	 * present, an incoming 3 is ignored, while an incoming 7 is parsed and put first.
	 */
	private void addMessage(final VPushMsg msg) {
		for (VPushMsg m : messages) {
			if (msg.msgId == m.msgId) {
				return;
			}
		}
		parseEventMsg(msg);
		messages.add(0, msg);
	}

	void parseEventMsg(final VPushMsg msg) {
		if (msg == null) {
			return;
		}
		// Only type 11 messages with a non-empty extend and still-empty content are parsed. Once a
		// subtype has filled msgContent, a later call on the same message does nothing.
		if (msg.msgType == 11 && !StringUtils.isEmpty(msg.extend)
				&& StringUtils.isEmpty(msg.msgContent)) {
			try {
				VEventMsg emsg = jsonMapper.readValue(msg.extend, VEventMsg.class);
				Logger.info(TAG, "emsg=" + emsg.toString());
				// extentObj and the theme are set before msgInfo is parsed, so if that JSON parse
				// fails below, the message keeps them while msgContent stays empty.
				msg.extentObj = emsg;
				msg.msgTheme = MessageFormat.format(getString(R.string.pm_event_theme), emsg.activityTheme);
				// Subtype 0 uses msgInfo as plain text. Every other subtype reads msgInfo as a
				// JSON object, and optString yields an empty nick name or reason when the key is
				// missing.
				if (emsg.msgType == 0) {
					msg.msgContent = emsg.msgInfo;
				} else {
					JSONObject info = new JSONObject(emsg.msgInfo);
					String nickName = info.optString(VEventMsg.EVENT_USER_NICK_NAME_KEY);
					String reason = info.optString(VEventMsg.EVENT_REASON_KEY);

					// Subtypes 1, 3, 4 and 7 format the activity theme alone, 2, 8 and 9 add the
					// reason, and 5 and 6 add the nick name. Any other subtype leaves msgContent
					// unchanged.
					switch (emsg.msgType) {
					case 1:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type1_format), emsg.activityTheme);
						break;
					case 2:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type2_format),
								emsg.activityTheme, reason);
						break;
					case 3:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type3_format), emsg.activityTheme);
						break;
					case 4:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type4_format), emsg.activityTheme);
						break;
					case 5:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type5_format),
								emsg.activityTheme, nickName);
						break;
					case 6:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type6_format), emsg.activityTheme,
								nickName);
						break;
					case 7:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type7_format), emsg.activityTheme);
						break;
					case 8:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type8_format),
								emsg.activityTheme, reason);
						break;
					case 9:
						msg.msgContent = MessageFormat.format(getString(R.string.event_msg_type9_format),
								emsg.activityTheme, reason);
						break;
					}
				}
			} catch (Exception e) {
				Logger.warn(TAG, e);
			}
		}
	}

	/**
	 * Types 7 and 8 share the alert icon, and types 3 and 4 each have their own. Any other type,
	 * 11 for example, gets the default icon.
	 */
	int iconForType(final int pushMsgType) {
		int priorityID = R.drawable.weath_weather_smallieon_1;
		switch (pushMsgType) {
		case 3:
			priorityID = R.drawable.weath_weather_bulletin;
			break;
		case 4:
			priorityID = R.drawable.msg_wgsm;
			break;
		case 7:
			priorityID = R.drawable.traffic_status_icon_alert;
			break;
		case 8:
			priorityID = R.drawable.traffic_status_icon_alert;
			break;
		}
		return priorityID;
	}

	void openFeedback(final VPushMsg msg) {
		Intent intent = new Intent(this, FeedBackInteractActivity.class);
		Bundle bundle = new Bundle();
		// 大于 10000 的 id 先去掉 10000 的偏移
		long feedbackId = (msg.msgId > 10000) ? msg.msgId - 10000 : msg.msgId;
		// In the line above, msgId 10025 gives 25, while exactly 10000 is not greater and stays
		// 10000. The adjusted id is mapped through feedbackManager before it goes into the bundle.
		bundle.putLong("extra_feedback_theme_id", SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(feedbackId));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 打开交通事件的详情 **/
	final void openTrafficDetail(final VPushMsg msg) {
		// A TrafficEvent opens the detail screen at once. A JSONObject yields only an id for
		// TrafficEventQueryTask to fetch, and optLong gives 0 when "id" is missing. Any other type
		// is ignored.
		if (msg.extentObj == null) {
			Logger.info(TAG, "msg.extentObj==null");
			return;
		} else if (msg.extentObj instanceof TrafficEvent) {
			final TrafficEvent ad = (TrafficEvent) msg.extentObj;
			// The story carries a copy of the event made by copyNoStory, set just before the story
			// is put into the intent as a Parcelable.
			ad.story.trafficEvt = ad.copyNoStory();
			Intent intent = new Intent(this, OnroadDetailActivity2New.class);
			intent.putExtra("extra_resfrag", (Parcelable) ad.story);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (msg.extentObj instanceof JSONObject) {
			long id = ((JSONObject) msg.extentObj).optLong("id");
			TaskExecutor.execute(new TrafficEventQueryTask(this, id, msg));
		}
	}


	/** 打开 活动 的详情, 注意：只适用于活动 **/
	final void openEventDetail(final VPushMsg msg) {
		// An EventInfo opens EventDetailActivity directly. A VEventMsg, the type parseEventMsg
		// stores, first needs EventInfoQueryTask to fetch the event. Any other type does nothing.
		if (msg.extentObj == null) {
			Logger.info(TAG, "msg.extentObj==null");
			return;
		} else if (msg.extentObj instanceof EventInfo) {
			EventInfo event = (EventInfo) msg.extentObj;
			Intent intent = new Intent(PushMsgShowActivity.this, EventDetailActivity.class);
			intent.putExtra("bundle_data_info", (Parcelable) event);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (msg.extentObj instanceof VEventMsg) {
			 VEventMsg event = (VEventMsg) msg.extentObj;
			TaskExecutor.execute(new EventInfoQueryTask(this, event, msg));
		}
	}

	/** 打开 违法 的详情, 注意：只适用于违法 **/
	final void openViolationDetail(final VPushMsg msg) {
		// Only a ViolationInfo opens ViolationDetailActivity; null and every other type return
		// without any action.
		if (msg.extentObj == null) {
			return;
		} else if (msg.extentObj instanceof ViolationInfo) {
			Intent intent = new Intent(PushMsgShowActivity.this, ViolationDetailActivity.class);
			intent.putExtra("bundle_data_info", (Parcelable) msg.extentObj);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Follows the same branching as the link tap in PushMsgDetailActivity: story-type messages go
	 * to PushResfragQueryTask, and all others open msgLink in WebActivity with an empty title.
	 */
	final void openMsgLink(final VPushMsg msg) {
		DeviceConnector.setConnectCallback((LevelHolder) null);
		if (msg.isStoryType()) {
			TaskExecutor.execute(new PushResfragQueryTask(this, msg));
		} else{
			Intent intent = new Intent(this, WebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("web_url", msg.msgLink);
			intent.putExtra("title", "");
			startActivity(intent);
		}
	}

}
