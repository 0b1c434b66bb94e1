/*
 * Shows the push messages kept by pushManager in a list with swipe menus, and routes a tapped
 * message to the screen that matches it. msgList is the data behind msgAdapter. It is refilled
 * from pushManager on every resume. initViews registers this activity for event 917505, and each
 * message that arrives that way is posted to the main handler and put at the top by addMsg.
 * parseMsgExtend turns the JSON extend of a type-11 message into a theme and content text, and
 * keeps the parsed object in extentObj for openEventDetail. The open* methods either start a
 * detail activity straight from extentObj or hand the lookup to a background task on TaskExecutor.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.util.SparseIntArray;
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

/**
 * 推送消息展示界面
 * 
 */
public class PushMulitMsgNewShowActivity extends AbsActionbarActivity implements EventListener, OnRefreshListener<ListView> {
    static String TAG = "PushMsgShowActivity";

    private PullToRefreshAndSwipeMenu pullRefreshView;
    PushMultiMsgAdapter msgAdapter;
    List<VPushMsg> msgList = new ArrayList<VPushMsg>();
    private TextView emptyView;
    private ActionBar actionBar = null;
    /**
     * updateThumbnail walks this map to find the row whose thumbnail path matches a file that has
     * just been stored locally.
     */
    Map<VPushMsg, PushMsgAddressViewHolder> msgViewMap = new HashMap<VPushMsg, PushMsgAddressViewHolder>();
    int menuWidth;
    public final int maxItems = 5;
    private SwipeMenuCreator swipeMenuCreator;
    private SparseIntArray iconResMap = new SparseIntArray(4);
    public ObjectMapper jsonMapper = JsonUtils.getObjectMapper();
    protected WeakHandler<PushMulitMsgNewShowActivity> msgHandler = new PushMultiMsgHandler(this, this);
    PushService pushManager = SdkManager.getInstance().pushManager;

    /**
     * The pattern comes from SdkUrls.getTimeFormat(), and the initializer below sets the zone, so
     * formatted times come out in GMT+0 rather than the device's zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(SdkUrls.getTimeFormat(), Locale.getDefault());

    {
        // Instance initializers run in declaration order, so dateFormat is already assigned when
        // this block runs.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_complex_layout);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        pullRefreshView = (PullToRefreshAndSwipeMenu) this.findViewById(R.id.pull_refresh_new_swipe_list);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.emptyView = (TextView) this.findViewById(R.id.empty_view);
        actionBar.setTitle(R.string.push_setting_msg);

        menuWidth = getResources().getDimensionPixelSize(R.dimen.T57);

        msgAdapter = new PushMultiMsgAdapter(this);
        pullRefreshView.setAdapter(msgAdapter);
        initSwipeMenu();
        // Pulling is turned off, so the list changes only through reloadMsgs and onEvent, never
        // through a user gesture.
        pullRefreshView.setMode(PullMode.DISABLED);
        pullRefreshView.setOnRefreshListener(this);
        msgAdapter.notifyDataSetChanged();
        pullRefreshView.setOnItemClickListener(new PushMultiMsgItemClickListener(this));
        pullRefreshView.setEmptyView(emptyView);
        // Subscribes to event 917505, which onEvent handles; onDestroy undoes this with
        // unregister(this).
        pushManager.register(917505, this);
    }

    /**
     * Sets up the swipe menu of the list items.
     */
    private void initSwipeMenu() {
        this.swipeMenuCreator = new SwipeMenuCreatorListener(this);
        // set creator
        pullRefreshView.setMenuCreator(swipeMenuCreator);

        // listen for menu item clicks
        pullRefreshView.setOnMenuItemClickListener(new PushMultiMsgMenuClickListener(this));

    }

    /**
     * The list is cleared and refilled so that it mirrors pushManager exactly, and
     * onRefreshComplete resets any refresh indicator. Messages loaded here are not passed through
     * parseMsgExtend.
     */
    private void reloadMsgs() {
        msgList.clear();
        msgList.addAll(pushManager.getAllMsgs());
        msgAdapter.notifyDataSetChanged();
        pullRefreshView.onRefreshComplete();
    }

    /**
     * The message is looked up before the dialog opens, so the confirm listener holds the message
     * and not the index. index must be within msgList, or get throws IndexOutOfBoundsException.
     */
    void showPermissionDialog(final int index) {
        final VPushMsg msg = msgList.get(index);
        final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.push_msg_del_tip));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new PushMsgDeleteClickListener(this, dialog, msg));
        dialog.autoDismiss = true;
        dialog.show();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    /**
     * ExtendLoadTask runs on TaskExecutor and not on the UI thread.
     */
    void loadExtendInfo(VPushMsg msg) {
        TaskExecutor.execute(new ExtendLoadTask(this, msg));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down is disabled in initViews, and this only clears the refresh state; it reloads
        // nothing.
        Logger.debug(TAG, "onPullDownToRefresh");
        pullRefreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages that were added or deleted while this screen
        // was in the background.
        reloadMsgs();
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pushManager.unregister(this);
        // Drops messages still queued on msgHandler so that none of them run against a destroyed
        // activity.
        msgHandler.removeAllMessages();
    }

    /**
     * Returns true only for 917505. addMsg and the adapter refresh are both posted to the main
     * handler, in that order, because msgList and list views may only be changed on the UI
     * thread.
     */
    @Override
    public boolean onEvent(int taskId, Object data) {
        boolean result = false;
        switch (taskId) {
        case 917505:
            result = true;
            // data must be a VPushMsg for this id; any other type throws ClassCastException here,
            // on the caller's thread.
            final VPushMsg msg = (VPushMsg) data;
            VApplication.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    addMsg(msg);
                }
            });
            VApplication.getInstance().mainHandler.post(new NotifyDataSetChangedRunnable(this));
            break;
        }
        return result;
    }

    /**
     * For every message in msgViewMap, extend is parsed as JSON. When its thumbLocalUrl equals
     * localUrl, the bitmap is decoded into that row's thumbnail. Every key, matched or not, is
     * written back and passed to updateMsg. If extend is not valid JSON, the error is logged, obj
     * stays null, extend is left unchanged, and updateMsg still runs.
     */
    void updateThumbnail(String localUrl) {
        Logger.info(TAG, "localUrl" + localUrl);
        for (VPushMsg key : msgViewMap.keySet()) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(key.extend);
                if (!obj.isNull("thumbLocalUrl")) {
                    Logger.info(TAG, "obj" + obj.toString());
                    String thumbUrl = obj.getString("thumbLocalUrl");
                    if (localUrl.equals(thumbUrl)) {
                        PushMsgAddressViewHolder msgView = msgViewMap.get(key);
                        Logger.info(TAG, "------msg:" + key.toString());
                        msgView.thumbImage.setImageBitmap(ImageUtils.decodeBitmap(thumbUrl));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            if (obj != null) {
                key.extend = obj.toString();
            }
            SdkManager.getInstance().pushManager.updateMsg(key);
        }
    }

    /**
     * Duplicates are detected by msgId: a message whose id is already listed is dropped before
     * parsing. New messages go to index 0, so the newest is shown first. This is called only from
     * the main-handler post in onEvent, so msgList is changed on the UI thread.
     */
    private void addMsg(VPushMsg msg) {
        for (VPushMsg item : msgList) {
            if (msg.msgId == item.msgId)
                return;
        }
        parseMsgExtend(msg);
        msgList.add(0, msg);
    }

    void parseMsgExtend(VPushMsg msg) {
        // Only type-11 messages with a non-empty extend and empty msgContent are converted. A
        // message that already has content is left as is, so calling this again does nothing.
        if (msg == null || msg.msgType != 11 || StringUtils.isEmpty(msg.extend) || !StringUtils.isEmpty(msg.msgContent)) {
            return;
        }

        try {
            // Jackson maps extend onto VEventMsg. The result is stored in extentObj, which
            // openEventDetail later routes on, and activityTheme fills {0} of the theme format.
            VEventMsg emsg = jsonMapper.readValue(msg.extend, VEventMsg.class);
            Logger.debug(TAG, "emsg=" + emsg.toString());
            msg.extentObj = emsg;
            msg.msgTheme = MessageFormat.format(getString(R.string.push_msg_complex_event_theme), emsg.activityTheme);
            // Inner type 0 uses msgInfo as plain text. Every other type parses msgInfo as JSON for
            // the nick name and reason, and optString gives "" when a key is missing. If msgInfo
            // is not JSON, the exception is caught: the theme and extentObj are already set, but
            // msgContent stays empty.
            if (emsg.msgType == 0) {
                msg.msgContent = emsg.msgInfo;
            } else {
                JSONObject eventJson = new JSONObject(emsg.msgInfo);
                String userNickName = eventJson.optString(VEventMsg.EVENT_USER_NICK_NAME_KEY);
                String reason = eventJson.optString(VEventMsg.EVENT_REASON_KEY);
                // Each case formats its own string resource with activityTheme as {0}. Types 2, 8
                // and 9 add reason as {1}, and types 5 and 6 add userNickName as {1}. For example,
                // type 8 with reason "full" yields the banzhangjujue text with that theme and
                // "full". Types outside 1 to 9 leave msgContent unset.
                switch (emsg.msgType) {
                case 1:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_yaoqingbaoming), emsg.activityTheme);
                    break;
                case 2:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_yaoqingshenhe), emsg.activityTheme, reason);
                    break;
                case 3:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_yaoqingzhuanfa), emsg.activityTheme);
                    break;
                case 4:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_baomingzhuanfa), emsg.activityTheme);
                    break;
                case 5:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_banzhangyaoqingweihaoyou), emsg.activityTheme, userNickName);
                    break;
                case 6:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_banzhangyiyaoqinghaoyou), emsg.activityTheme, userNickName);
                    break;
                case 7:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_banzhangtongguo), emsg.activityTheme);
                    break;
                case 8:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_banzhangjujue), emsg.activityTheme, reason);
                    break;
                case 9:
                    msg.msgContent = MessageFormat.format(getString(R.string.push_msg_complex_event_banzhangtichu), emsg.activityTheme, reason);
                default:
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Types 3 and 4 get their own icons and types 7 and 8 share the alert icon. Any other type,
     * for example 5, falls back to msg_icon_default.
     */
    int getIconRes(int msgType) {
        int resId = R.drawable.msg_icon_default;
        switch (msgType) {
        case 3:
            resId = R.drawable.msg_icon_type3;
            break;
        case 4:
            resId = R.drawable.msg_icon_type4;
            break;
        case 7:
        case 8:
            resId = R.drawable.traffic_status_icon_alert;
            break;
        }

        return resId;
    }

    final void openFeedback(VPushMsg msg) {
        Intent intent = new Intent(this, FeedBackInteractActivity.class);
        Bundle b = new Bundle();
        long id = msg.msgId;
        // Ids above 10000 are shifted down by 10000 before the feedback lookup, so 10042 becomes
        // 42, while 10000 itself and smaller ids pass through unchanged.
        if (msg.msgId > 10000) {
            id = msg.msgId - 10000;
        }
        b.putLong("extra_feedback_theme_id", SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(id));
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Only two extentObj types lead anywhere. A TrafficEvent opens the detail screen directly. A
     * JSONObject has its "id" read (optLong gives 0 when it is missing), and the details are
     * fetched in TrafficEventDetailTask. Any other type does nothing.
     */
    final void openTrafficDetail(VPushMsg msg) {
        if (msg.extentObj == null) {
            Logger.debug(TAG, "msg.extentObj==null");
            return;
        }

        if (msg.extentObj instanceof TrafficEvent) {
            TrafficEvent mObj = (TrafficEvent) msg.extentObj;
            // Before the story is handed to the intent as a Parcelable, it is given the copy
            // returned by copyNoStory.
            mObj.story.trafficEvt = mObj.copyNoStory();
            Intent intent = new Intent(this, OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) mObj.story);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the detail activity if it is already on top instead
            // of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if (msg.extentObj instanceof JSONObject) {
            long reportId = ((JSONObject) msg.extentObj).optLong("id");
            TaskExecutor.execute(new TrafficEventDetailTask(this, reportId, msg));
        }
    }

    /**
     * An EventInfo already holds what EventDetailActivity needs. A VEventMsg, as stored by
     * parseMsgExtend, is handed to EventDetailTask to load the details off the UI thread.
     */
    final void openEventDetail(VPushMsg msg) {
        if (msg.extentObj == null) {
            Logger.debug(TAG, "msg.extentObj==null");
            return;
        }

        if (msg.extentObj instanceof EventInfo) {
            EventInfo mObj = (EventInfo) msg.extentObj;
            Intent intent = new Intent(this, EventDetailActivity.class);
            intent.putExtra("bundle_data_info", (Parcelable) mObj);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (msg.extentObj instanceof VEventMsg) {
            VEventMsg emsg = (VEventMsg) msg.extentObj;
            TaskExecutor.execute(new EventDetailTask(this, emsg, msg));
        }
    }

    /**
     * Only a ViolationInfo is opened; every other extentObj, or none at all, is ignored.
     */
    final void openViolationDetail(VPushMsg msg) {
        if (msg.extentObj == null || !(msg.extentObj instanceof ViolationInfo)) {
            return;
        }
        Intent intent = new Intent(this, ViolationDetailActivity.class);
        intent.putExtra("bundle_data_info", (Parcelable) msg.extentObj);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    final void openMsgLink(VPushMsg msg) {
        // The connect callback is cleared before this screen starts the next one.
        DeviceConnector.setConnectCallback((LevelHolder) null);
        // Story-type messages are resolved by SingleFragDetailTask. All others open msgLink in
        // WebActivity with an empty title, and CLEAR_TOP removes any activities above an existing
        // WebActivity instance.
        if (msg.isStoryType()) {
            TaskExecutor.execute(new SingleFragDetailTask(this, msg));
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("web_url", msg.msgLink);
            intent.putExtra("title", "");
            startActivity(intent);
        }
    }
}
