/*
 * Binds the activity's push message list to list rows, using one of four row layouts by message
 * type: 4 is address, 3 is report, 12 is violation, and every other type is link. getView inflates
 * a row or reuses one, takes its holder from the view tag, and then runs a fixed chain of bind
 * helpers. Each helper gets all four holder slots, and only the slot for the row's type is
 * non-null. Shared state lives on the activity: msgList, msgViewMap and jsonMapper. Each message
 * also caches its parsed payload in extentObj, filled from msg.extend the first time it is needed.
 * Marking read, address lookup and thumbnail download are handed to TaskExecutor or VThreadPool.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * msgList绑定类
 */
class PushMultiMsgAdapter extends BaseAdapter {

    /**
     * The only place the final activity field is set; every later method reads the list, resources
     * and helpers through it.
     */
    PushMultiMsgAdapter(PushMulitMsgNewShowActivity mulitMsgNewShowActivity) {
        activity = mulitMsgNewShowActivity;
    }

    @Override
    public int getCount() {
        // The adapter keeps no copy of the list, so its size and items always follow
        // activity.msgList as it stands at that moment.
        return activity.msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever messages are added to or removed
        // from msgList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The message at this position decides both the layout and which one of the four holder
        // variables below ends up non-null.
        VPushMsg msg = activity.msgList.get(position);
        PushMsgLinkViewHolder linkViewHolder = null;
        PushMsgAddressViewHolder adderssViewHolder = null;
        PushMsgTextViewHolder textViewHolder = null;
        PushMsgSimpleViewHolder simpleViewHolder = null;
        // A fresh row inflates the layout for the message type and caches its child views in a
        // holder stored as the view tag, so later reuse of the row skips every findViewById.
        if (convertView == null) {
            switch (msg.msgType) {
                // Address rows also hold a network thumbnail, an address line and a distance line,
                // which the case 4 branch of bindBody fills.
                case 4:
                    adderssViewHolder = new PushMsgAddressViewHolder(this);
                    convertView = View.inflate(activity, R.layout.activity_push_msg_address_item, null);
                    adderssViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
                    adderssViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                    adderssViewHolder.contentText = (EmojiconTextView) convertView.findViewById(R.id.content_text);
                    adderssViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                    adderssViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);

                    adderssViewHolder.thumbImage = (VNetworkImageView) convertView.findViewById(R.id.thumb_image);
                    adderssViewHolder.addressText = (TextView) convertView.findViewById(R.id.address_text);
                    adderssViewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);

                    convertView.setTag(adderssViewHolder);
                    break;
                // Report rows carry count, price, label, hint, badge, extra, status and reward
                // views, filled by the report branch of bindBody and by bindReward.
                case 3:
                    textViewHolder = new PushMsgTextViewHolder(this);
                    convertView = View.inflate(activity, R.layout.activity_push_report_item, null);
                    textViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
                    textViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                    textViewHolder.contentText = (EmojiconTextView) convertView.findViewById(R.id.content_text);
                    textViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                    textViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);

                    textViewHolder.countText = (TextView) convertView.findViewById(R.id.report_count);
                    textViewHolder.priceText = (TextView) convertView.findViewById(R.id.report_price);
                    textViewHolder.labelText = (TextView) convertView.findViewById(R.id.report_label);
                    textViewHolder.hintText = (TextView) convertView.findViewById(R.id.report_hint);
                    textViewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.badge_image);
                    textViewHolder.extraText = (TextView) convertView.findViewById(R.id.report_extra_text);
                    textViewHolder.statusText = (TextView) convertView.findViewById(R.id.report_status);
                    textViewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.report_action_layout);
                    textViewHolder.footerText = (TextView) convertView.findViewById(R.id.report_reward_txt);

                    convertView.setTag(textViewHolder);
                    break;
                // Violation rows add tag, note, status and body views, which bindViolation fills
                // from the parsed ViolationInfo.
                case 12:
                    simpleViewHolder = new PushMsgSimpleViewHolder(this);
                    convertView = View.inflate(activity, R.layout.activity_push_msg_simple_item, null);
                    simpleViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
                    simpleViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                    simpleViewHolder.contentText = (EmojiconTextView) convertView.findViewById(R.id.content_text);
                    simpleViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                    simpleViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);
                    simpleViewHolder.tagText = (TextView) convertView.findViewById(R.id.tag_text);
                    simpleViewHolder.noteText = (TextView) convertView.findViewById(R.id.note_text);
                    simpleViewHolder.statusText = (TextView) convertView.findViewById(R.id.status_text);
                    simpleViewHolder.bodyText = (EmojiconTextView) convertView.findViewById(R.id.behavior_text);
                    convertView.setTag(simpleViewHolder);
                    break;
                // All other types, including 1 and 6, share the link layout, so every helper that
                // handles those types reads linkViewHolder.
                default:
                    linkViewHolder = new PushMsgLinkViewHolder(this);
                    convertView = View.inflate(activity, R.layout.activity_push_msg_link_item, null);
                    linkViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
                    linkViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                    linkViewHolder.contentText = (EmojiconTextView) convertView.findViewById(R.id.content_text);
                    linkViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                    linkViewHolder.linkText = (TextView) convertView.findViewById(R.id.link_text);
                    linkViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);
                    linkViewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.link_badge_image);
                    linkViewHolder.linkLayout = (LinearLayout) convertView.findViewById(R.id.link_layout);
                    linkViewHolder.bodyText = (EmojiconTextView) convertView.findViewById(R.id.body_text);
                    linkViewHolder.summaryText = (EmojiconTextView) convertView.findViewById(R.id.summary_text);
                    convertView.setTag(linkViewHolder);
                    break;

            }

        } else {
            // A recycled convertView only comes back for the same value of getItemViewType, and
            // that method maps types exactly as these cases do, so each cast of the tag matches
            // the row's holder class.
            switch (msg.msgType) {
                case 4:
                    adderssViewHolder = (PushMsgAddressViewHolder) convertView.getTag();
                    break;
                case 3:
                    textViewHolder = (PushMsgTextViewHolder) convertView.getTag();
                    break;
                case 12:
                    simpleViewHolder = (PushMsgSimpleViewHolder) convertView.getTag();
                    break;
                default:
                    linkViewHolder = (PushMsgLinkViewHolder) convertView.getTag();
                    break;
            }
        }
        //加载详情
        activity.loadExtendInfo(msg);
        //填充通知
        bindIcon(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder);
        //填充未显示数量
        bindReplyBadge(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder);
        // Every helper up to this point runs before updateNewDot clears msgIsNew, so bindIcon and
        // bindReplyBadge still see a message as new on its first bind; moving updateNewDot earlier
        // would show it as read at once.
        bindBody(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder);
        //更新日期
        bindTime(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder);
        //反馈消息数量
        bindFeedbackCount(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder, null);
        //未读标志
        updateNewDot(msg, linkViewHolder, adderssViewHolder, textViewHolder, simpleViewHolder);
        //更新内容
        bindContent(msg, linkViewHolder);
        // This helper and updateDetailVisibility below only touch link rows; for address, report
        // and violation rows linkViewHolder is null and both return at once.
        updateContentVisibility(msg, linkViewHolder);
        //加载详情
        bindViolation(msg, simpleViewHolder);
        updateDetailVisibility(msg, linkViewHolder);

        // The same view, now filled, is what the list shows and later hands back as convertView
        // for this view type.
        return convertView;
    }

    /**
     * Only link rows show msgContent in bodyText; every other row type passes a null holder and
     * returns here.
     */
    private void bindContent(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder) {
        if (msg == null || linkViewHolder == null)
            return;
        linkViewHolder.bodyText.setString(msg.msgContent);
    }

    /**
     * A message that is still new is marked read here, shows its unread dot, and is stored as read
     * by PushMsgMarkReadTask, so every later bind of the same message takes the hide branch. The holder
     * flag stops the dot from being set again on the same holder.
     */
    private void updateNewDot(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                              PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder, PushMsgSimpleViewHolder simpleViewHolder) {
        // A null message leaves the row exactly as it was drawn before.
        if (msg == null)
            return;

        if (msg.msgIsNew) {
            // The flag is cleared on the message object held in msgList, not on a copy, so the
            // next getView for this message takes the else branch.
            msg.msgIsNew = false;
            // Types 1 and default both use linkViewHolder; the flags named read, selected and
            // checked do the same job on the different holder classes.
            switch (msg.msgType) {
                case 1:
                    if (!linkViewHolder.read) {
                        linkViewHolder.photoImage.setVisibility(View.VISIBLE);
                        linkViewHolder.read = true;
                    }
                    break;
                case 3:
                    if (!textViewHolder.selected) {
                        textViewHolder.photoImage.setVisibility(View.VISIBLE);
                        textViewHolder.selected = true;
                    }
                    break;
                case 12:
                    if (!simpleViewHolder.selected) {
                        simpleViewHolder.photoImage.setVisibility(View.VISIBLE);
                        simpleViewHolder.selected = true;
                    }
                    break;
                case 4:
                    if (!adderssViewHolder.checked) {
                        adderssViewHolder.photoImage.setVisibility(View.VISIBLE);
                        adderssViewHolder.checked = true;
                    }
                    break;
                default:
                    if (!linkViewHolder.read) {
                        linkViewHolder.photoImage.setVisibility(View.VISIBLE);
                        linkViewHolder.read = true;
                    }
            }
            // The stored read state is written off the main thread, while the in-memory flag above
            // has already changed.
            TaskExecutor.execute(new PushMsgMarkReadTask(activity, msg));
        } else {
            // Whichever holder is non-null has its dot hidden and its flag reset, so a recycled
            // row never keeps a dot from the message it showed before.
            if (adderssViewHolder != null) {
                adderssViewHolder.photoImage.setVisibility(View.GONE);
                adderssViewHolder.checked = false;
            }
            if (textViewHolder != null) {
                textViewHolder.photoImage.setVisibility(View.GONE);
                textViewHolder.selected = false;
            }
            if (linkViewHolder != null) {
                linkViewHolder.photoImage.setVisibility(View.GONE);
                linkViewHolder.read = false;
            }
            if (simpleViewHolder != null) {
                simpleViewHolder.photoImage.setVisibility(View.GONE);
                simpleViewHolder.selected = false;
            }
        }
    }

    /**
     * For type 1 this shows a reply count in linkText; for every other type it hides linkText and
     * the title badge.
     */
    private void bindFeedbackCount(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                                   PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder,
                                   PushMsgSimpleViewHolder simpleViewHolder, Feedback feedback) {
        if (msg == null)
            return;
        switch (msg.msgType) {
            case 1:
                linkViewHolder.linkText.setVisibility(View.VISIBLE);
                // Message ids above 10000 are shifted down by 10000 before the feedback lookup, so
                // 10025 becomes 25; 9000, and 10000 itself, are used unchanged.
                long tempId = 0;
                if (msg.msgId > 10000L)
                    tempId = msg.msgId - 10000L;
                else
                    tempId = msg.msgId;
                // The feedback theme id is found for the message first, and then the feedback row
                // is read from feedbackDao by that id.
                long feedbackThemeid = SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(tempId);
                Feedback fb = SdkManager.getInstance().feedbackManager.feedbackDao.queryById(feedbackThemeid);
                Logger.debug(PushMulitMsgNewShowActivity.TAG, "tempId = " + tempId + ", feedbackThemeid = "
                        + feedbackThemeid + ", fb = " + fb);
                long count = 0;
                // When no feedback row exists the count stays 0, so the text still shows, with a
                // zero.
                if (fb != null)
                    count = fb.msgCount;
                else
                    Logger.error(PushMulitMsgNewShowActivity.TAG, "fb == null, count = 0");
                String formatString = activity.getResources().getString(R.string.feedback_reply_msg_count);
                // The count goes into the format as a string, so a count of 3 fills the slot with
                // "3".
                linkViewHolder.linkText.setText(String.format(formatString, count + ""));
                break;
            // titleText is hidden here for non-type-1 rows only; for type 1 it keeps whatever
            // bindReplyBadge set.
            default:
                if (linkViewHolder != null)
                    linkViewHolder.linkText.setVisibility(View.GONE);
                if (adderssViewHolder != null)
                    adderssViewHolder.titleText.setVisibility(View.GONE);
                if (textViewHolder != null)
                    textViewHolder.titleText.setVisibility(View.GONE);
                if (linkViewHolder != null)
                    linkViewHolder.titleText.setVisibility(View.GONE);
                if (simpleViewHolder != null)
                    simpleViewHolder.titleText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 功能简述：时间转换
     */
    private void bindTime(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                          PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder, PushMsgSimpleViewHolder simpleViewHolder) {
        // Every row type shows msgCreatTime formatted by TimeUtils; the default case covers types
        // 1 and 6 and any other link-row type.
        if (msg == null)
            return;
        switch (msg.msgType) {
            case 3:
                textViewHolder.timeText.setText(TimeUtils.formatTime(activity, msg.msgCreatTime));
                break;
            case 4:
                adderssViewHolder.timeText.setText(TimeUtils.formatTime(activity, msg.msgCreatTime));
                break;
            case 12:
                simpleViewHolder.timeText.setText(TimeUtils.formatTime(activity, msg.msgCreatTime));
                break;
            default:
                linkViewHolder.timeText.setText(TimeUtils.formatTime(activity, msg.msgCreatTime));
                break;
        }
    }

    /**
     * 功能简述：消息数量未显示个数
     */
    private void bindReplyBadge(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                                PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder, PushMsgSimpleViewHolder simpleViewHolder) {
        // Type 1 rows show a badge counting new replies in titleText; every other row type hides
        // it.
        if (msg == null)
            return;
        switch (msg.msgType) {
            case 1:
                // Uses the same id shift as bindFeedbackCount: 10025 gives 25, while 10000 and
                // below are kept as they are.
                long tempId = 0;
                if (msg.msgId > 10000L)
                    tempId = msg.msgId - 10000L;
                else
                    tempId = msg.msgId;
                long feedbackThemeid = SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(tempId);
                // countNewMsgs is asked for the count using the feedback theme id, not the message
                // id.
                long count = SdkManager.getInstance().feedbackManager.countNewMsgs(feedbackThemeid);
                Logger.debug(PushMulitMsgNewShowActivity.TAG, "tempId = " + tempId + ", feedbackThemeid = "
                        + feedbackThemeid + ", newReplyCount = " + count);
                // The badge shows only while the message is still new and the count is above zero;
                // counts above 99 show "N", so 150 gives "N" and 7 gives "7".
                if (msg.msgIsNew && count > 0) {
                    linkViewHolder.titleText.setVisibility(View.VISIBLE);
                    linkViewHolder.titleText.setText(count > 99 ? "N" : count + "");
                } else {
                    linkViewHolder.titleText.setVisibility(View.GONE);
                }
                break;
            default:
                if (adderssViewHolder != null)
                    adderssViewHolder.titleText.setVisibility(View.GONE);
                if (textViewHolder != null)
                    textViewHolder.titleText.setVisibility(View.GONE);
                if (linkViewHolder != null)
                    linkViewHolder.titleText.setVisibility(View.GONE);
                if (simpleViewHolder != null)
                    simpleViewHolder.titleText.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 功能简述：通知带颜色判断
     */
    private void bindIcon(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                          PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder, PushMsgSimpleViewHolder simpleViewHolder) {
        // Picks the row icon from both the message type and whether it is still new; types 1 and 6
        // and the default all draw into linkViewHolder.
        if (msg == null)
            return;
        // New messages get the first set of drawables and read ones the second; each type has one
        // drawable in each set.
        if (msg.msgIsNew) {
            switch (msg.msgType) {
                case 1:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_feedback_open);
                    break;
                case 3:
                    textViewHolder.iconImage.setImageResource(R.drawable.push_msg_report2);
                    break;
                case 12:
                    simpleViewHolder.iconImage.setImageResource(R.drawable.push_msg_violation2);
                    break;
                case 4:
                    adderssViewHolder.iconImage.setImageResource(R.drawable.push_msg_location2);
                    break;
                case 6:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_msg_web_open);
                    break;
                default:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_app_open);
            }
        } else {
            switch (msg.msgType) {
                case 1:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_feedback_close);
                    break;
                case 3:
                    textViewHolder.iconImage.setImageResource(R.drawable.push_msg_report);
                    break;
                case 12:
                    simpleViewHolder.iconImage.setImageResource(R.drawable.push_msg_violation);
                    break;
                case 4:
                    adderssViewHolder.iconImage.setImageResource(R.drawable.push_msg_location);
                    break;
                case 6:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_msg_web_close);
                    break;
                default:
                    linkViewHolder.iconImage.setImageResource(R.drawable.push_app_close);
            }

        }

    }

    /**
     * Must match getView's layout switch: types 3, 12 and 4 map to themselves, and every other
     * type maps to 0, the link layout.
     */
    @Override
    public int getItemViewType(int position) {
        VPushMsg msg = activity.msgList.get(position);
        switch (msg.msgType) {
            case 3:
                return 3;
            case 12:
                return 12;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Every value returned by getItemViewType must be below this count; the highest returned is
     * 12, so 20 covers it.
     */
    @Override
    public int getViewTypeCount() {
        return 20;
    }

    /**
     * Fills the main text line of each row type, parsing the message's extend payload into
     * extentObj where the type needs it.
     */
    private void bindBody(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder,
                          PushMsgAddressViewHolder adderssViewHolder, PushMsgTextViewHolder textViewHolder, PushMsgSimpleViewHolder simpleViewHolder) {
        if (msg == null)
            return;
        switch (msg.msgType) {
            // Type 6 rows show a fixed string in place of the message theme.
            case 6:
                linkViewHolder.contentText.setString(activity.getString(R.string.push_msg_app_new));
                break;
            case 3:
                // The payload is parsed at most once: a JSONObject built from extend is cached in
                // extentObj, and a parse failure is logged and leaves the report fields unset.
                if (msg.extentObj == null) {
                    if (msg.extend != null) {
                        Logger.debug(PushMulitMsgNewShowActivity.TAG, "msg.extend=" + msg.extend);
                        try {
                            msg.extentObj = new JSONObject(msg.extend);
                        } catch (Exception e) {
                            Logger.logException(PushMulitMsgNewShowActivity.TAG, e);
                        }
                    }
                }
                if (msg.extentObj != null && textViewHolder != null) {
                    // extentObj can already hold a TrafficEvent, whose fields are read directly;
                    // otherwise the JSONObject parsed from extend is read key by key in the next
                    // branch.
                    if (msg.extentObj instanceof TrafficEvent) {
                        TrafficEvent event = (TrafficEvent) msg.extentObj;
                        String str = String.format(activity.getString(R.string.report_serial_num), event.serialNum);
                        textViewHolder.contentText.setString(str);
                        textViewHolder.countText.setText(activity.getString(R.string.report_plate) + event.carInfo.plate);
                        String wzdesTxt = event.wzdes;
                        // An empty violation description is replaced by the message ErrorCodes
                        // gives for the area code and the type key from ReportTypeCode.
                        if (StringUtils.isEmpty(wzdesTxt)) {
                            int errorCode = ErrorCodes.mapErrorCode(event.areaCode, true,
                                    ReportTypeCode.getKeyByTypeCode(event.type));
                            wzdesTxt = ErrorCodes.getErrorMessage(errorCode,
                                    ReportTypeCode.getKeyByTypeCode(event.type));
                        }
                        str = activity.getString(R.string.report_wzdes) + wzdesTxt;
                        textViewHolder.priceText.setText(str);
                        str = activity.getString(R.string.report_location) + event.getShowAdress();
                        textViewHolder.hintText.setText(str);

                        int col = event.status;
                        // The numeric status picks the label's background through the activity's
                        // getIconRes.
                        int iconRes = activity.getIconRes(col);
                        textViewHolder.labelText.setBackgroundResource(iconRes);

                        str = activity.getString(R.string.report_submit_date)
                                + TimeUtils.formatDate(event.commitDate, true);
                        textViewHolder.extraText.setText(str);
                        if (event.isHandleStatus()) {
                            textViewHolder.badgeImage.setVisibility(View.VISIBLE);
                        } else {
                            textViewHolder.badgeImage.setVisibility(View.GONE);
                        }
                        // The TrafficEvent branch always hides statusText; only the JSON branch
                        // can show it.
                        textViewHolder.statusText.setVisibility(View.GONE);
                        bindReward(textViewHolder, event.areaCode, event.type);

                    } else if (msg.extentObj instanceof JSONObject) {
                        // Missing keys fall back to org.json defaults here: optString gives an
                        // empty string and optInt gives 0.
                        JSONObject event = (JSONObject) msg.extentObj;
                        String str = String.format(activity.getString(R.string.report_serial_num),
                                event.optString("serialNum"));
                        textViewHolder.contentText.setString(str);
                        textViewHolder.countText.setText(activity.getString(R.string.report_plate)
                                + event.optString("plate"));
                        String wzdesTxt = event.optString("wzdes");
                        if (StringUtils.isEmpty(wzdesTxt)) {
                            int errorCode = ErrorCodes.mapErrorCode(event.optInt("areaCode"), true,
                                    ReportTypeCode.getKeyByTypeCode(event.optInt("type")));
                            wzdesTxt = ErrorCodes.getErrorMessage(errorCode,
                                    ReportTypeCode.getKeyByTypeCode(event.optInt("type")));
                        }
                        str = activity.getString(R.string.report_wzdes) + wzdesTxt;
                        textViewHolder.priceText.setText(str);
                        str = activity.getString(R.string.report_location)
                                + TrafficEvent.getShowAdress(event.optString("location"));
                        textViewHolder.hintText.setText(str);

                        int col = event.optInt("status");
                        int iconRes = activity.getIconRes(col);
                        textViewHolder.labelText.setBackgroundResource(iconRes);

                        str = activity.getString(R.string.report_submit_date)
                                + TimeUtils.formatDate(event.optLong("commitDate"), true);
                        textViewHolder.extraText.setText(str);
                        if (TrafficEvent.isHandleStatus(col)) {
                            textViewHolder.badgeImage.setVisibility(View.VISIBLE);
                        } else {
                            textViewHolder.badgeImage.setVisibility(View.GONE);
                        }
                        // Status 4 is the only one that shows the payload's "msg" text in
                        // statusText; any other status hides it.
                        if (col == 4) {
                            textViewHolder.statusText.setVisibility(View.VISIBLE);
                            textViewHolder.statusText.setText(event.optString("msg"));
                        } else {
                            textViewHolder.statusText.setVisibility(View.GONE);
                        }
                        bindReward(textViewHolder, event.optInt("areaCode"), event.optInt("type"));
                    }
                }
                break;
            case 4:
                // Address rows always show the fixed title, and the rest is filled only when the
                // payload parses to a JSONObject.
                if (adderssViewHolder != null) {
                    Logger.info(PushMulitMsgNewShowActivity.TAG, "msg:" + msg.toString());
                    adderssViewHolder.contentText.setString(activity.getString(R.string.push_address_title));
                    // Same parse-once caching as the report case: a failed parse is logged and
                    // leaves extentObj null, so only the title is shown.
                    if (msg.extentObj == null) {
                        if (msg.extend != null) {
                            Logger.debug(PushMulitMsgNewShowActivity.TAG, "msg.extent=" + msg.extend);
                            try {
                                msg.extentObj = new JSONObject(msg.extend);
                            } catch (Exception e) {
                                Logger.logException(PushMulitMsgNewShowActivity.TAG, e);
                            }

                        }
                    }
                    if (msg.extentObj instanceof JSONObject) {
                        JSONObject obj = (JSONObject) msg.extentObj;
                        Logger.info(PushMulitMsgNewShowActivity.TAG, "-----1----obj.toString()：" + obj.toString());

                        // A stored address is shown directly; without one, latitude and longitude
                        // are passed through PositionUtil.parseDms and handed, with the holder,
                        // payload and message, to PushMsgAddressTask on TaskExecutor.
                        if (!obj.isNull("address")) {
                            String address = obj.optString("address");
                            adderssViewHolder.addressText.setText(address);
                        } else {
                            // optDouble gives NaN for a missing key, so those values still reach
                            // parseDms as the strings String.valueOf produces.
                            double latitude = obj.optDouble("latitude");
                            double longitude = obj.optDouble("longitude");
                            String[] rawValue = new String[]{String.valueOf(latitude), String.valueOf(longitude)};

                            double[] coords = PositionUtil.parseDms(rawValue, new double[2]);
                            TaskExecutor.execute(new PushMsgAddressTask(this, coords, adderssViewHolder, obj,
                                    msg));
                        }
                        // With no "url" in the payload the thumbnail is cleared, so a recycled row
                        // never keeps an old image.
                        if (StringUtils.isEmpty(obj.optString("url"))) {
                            adderssViewHolder.thumbImage.setImageBitmap(null);
                        } else {
                            // A cached local path is decoded first; if decoding returns null the
                            // path is dropped and the thumbnail is fetched again by loadThumbnail.
                            if (!obj.isNull("thumbLocalUrl")) {
                                Logger.info(PushMulitMsgNewShowActivity.TAG,
                                        "!obj.isNull(\"thumbLocalUrl\") thumbLocalUrl:" + obj.optString("thumbLocalUrl"));
                                Bitmap bitmap = ImageUtils.decodeBitmap(obj.optString("thumbLocalUrl"));
                                if (bitmap != null) {
                                    adderssViewHolder.thumbImage.setImageBitmap(bitmap);
                                } else {
                                    obj.remove("thumbLocalUrl");
                                    loadThumbnail(msg, obj, adderssViewHolder);
                                }
                            } else {
                                loadThumbnail(msg, obj, adderssViewHolder);
                            }
                        }
                        // distanceText shows the push_address_distance string followed by the
                        // payload's "time" value, formatted by TimeUtils.formatDate.
                        adderssViewHolder.distanceText.setText(activity.getString(R.string.push_address_distance)
                                + TimeUtils.formatDate(obj.optLong("time"), true));
                    }
                }

                break;
            case 12:
                // Violation payloads are mapped to ViolationInfo by the activity's jsonMapper once
                // and cached in extentObj; a failure is logged and leaves the content text
                // untouched.
                if (!StringUtils.isEmpty(msg.extend)) {
                    Logger.debug(PushMulitMsgNewShowActivity.TAG, "msg.extend=" + msg.extend);
                    try {
                        if (msg.extentObj == null) {
                            msg.extentObj = activity.jsonMapper.readValue(msg.extend,
                                    ViolationInfo.class);
                        }

                    } catch (Exception e) {
                        Logger.logException(PushMulitMsgNewShowActivity.TAG, e);
                    }

                    if (msg.extentObj != null && msg.extentObj instanceof ViolationInfo) {
                        ViolationInfo violationInfo = (ViolationInfo) msg.extentObj;
                        // theme starts as msgTheme, but every branch of the switch below
                        // overwrites it, so msgTheme is never what gets shown.
                        String theme = msg.msgTheme;

                        // The violation's own msgType picks the template, and each template is
                        // formatted with decisionNumber; values outside 0 to 3 use
                        // violation_target_abnormal.
                        switch (violationInfo.msgType) {
                            case 0:
                                theme = MessageFormat.format(activity.getString(R.string.violation_target_in),
                                        violationInfo.decisionNumber);
                                break;
                            case 1:
                                theme = MessageFormat.format(activity.getString(R.string.violation_target_handle_me),
                                        violationInfo.decisionNumber);
                                break;

                            case 2:
                                theme = MessageFormat.format(activity.getString(R.string.violation_target_handle_other),
                                        violationInfo.decisionNumber);
                                break;
                            case 3:
                                theme = MessageFormat.format(activity.getString(R.string.violation_target_rebind),
                                        violationInfo.decisionNumber);
                                break;
                            default:
                                theme = MessageFormat.format(activity.getString(R.string.violation_target_abnormal),
                                        violationInfo.decisionNumber);
                        }
                        if (simpleViewHolder != null)
                            simpleViewHolder.contentText.setString(theme);
                    }
                }
                break;
            default:
                // Every other link-row type shows msgTheme as its content line.
                if (linkViewHolder != null)
                    linkViewHolder.contentText.setString(msg.msgTheme);
                break;
        }
    }

    /**
     * Shows the reward footer only for the one area with a rule that pays; any other case hides
     * the action layout.
     */
    private void bindReward(PushMsgTextViewHolder textViewHolder, int areaCode, int type) {
        if (textViewHolder == null)
            return;
        // Area codes above 4096 are reduced by 4096, so 4436 becomes 340 and is treated the same
        // as 340.
        if (areaCode > 4096)
            areaCode -= 4096;
        // Only area 340 looks up rules; the first rule whose type matches is used, and it shows
        // only when its rewardValue is above zero, formatted with rewardValue and rewardNum.
        if (areaCode == 340) {
            List<TrafficRule> rules = SdkManager.getInstance().reportManager.getTrafficRules(areaCode);
            TrafficRule tempRule = null;
            for (TrafficRule rule : rules) {
                if (rule.type == type) {
                    tempRule = rule;
                    break;
                }
            }
            if (tempRule != null && tempRule.rewardValue > 0) {
                textViewHolder.actionLayout.setVisibility(View.VISIBLE);
                textViewHolder.footerText.setText(
                        String.format(activity.getString(R.string.report_reward_title), tempRule.rewardValue,
                                tempRule.rewardNum));
            } else {
                textViewHolder.actionLayout.setVisibility(View.GONE);
            }

        } else {
            textViewHolder.actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 shows summaryText only when msgContent is non-empty, type 6 leaves its visibility as
     * it was, and every other link-row type hides it.
     */
    private void updateContentVisibility(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder) {
        if (msg == null || linkViewHolder == null)
            return;

        if (msg.msgType == 1) {
            if (msg.msgContent != null && msg.msgContent.length() > 0) {
                linkViewHolder.summaryText.setVisibility(View.VISIBLE);
            } else {
                linkViewHolder.summaryText.setVisibility(View.GONE);
            }
        } else if (msg.msgType != 6) {
            linkViewHolder.summaryText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a network load of the payload's url and also schedules a download to a fixed local
     * file, whose path is recorded so a later bind can decode it instead.
     */
    private void loadThumbnail(VPushMsg msg, JSONObject obj, PushMsgAddressViewHolder adderssViewHolder) {
        adderssViewHolder.thumbImage.setImageUrl(obj.optString("url"));
        // The path is the device directory for the payload's deviceBssid plus camAlarmThumb/, and
        // the file name is "A_", then the payload time as 14 digits in yyyyMMddHHmmss, then
        // "_thumb.jpg".
        String thumbnailPath = StoragePaths.getDeviceDir(obj.optString("deviceBssid"), 0);
        String fileName = "A_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(obj.optLong("time")))
                + "_thumb.jpg";
        thumbnailPath += "camAlarmThumb/" + fileName;
        try {
            // The path is written into the payload and extend is re-serialized, so the next bind
            // takes the thumbLocalUrl branch; if decoding that file fails, bindBody drops the key
            // and comes back here.
            obj.put("thumbLocalUrl", thumbnailPath);
            msg.extend = obj.toString();
        } catch (Exception e) {
            Logger.logException(PushMulitMsgNewShowActivity.TAG, e);
        }
        Logger.info(PushMulitMsgNewShowActivity.TAG, "-----2----obj.toString()：" + obj.toString());
        // The holder is registered under this message before the download task is submitted, which
        // links the message to the row it was bound to.
        activity.msgViewMap.put(msg, adderssViewHolder);
        VThreadPool.submit(new PushMsgDownloadTask(this, "live_map_init_thread", obj, thumbnailPath, msg));
    }

    /**
     * Fills the violation row's detail lines; bindBody normally runs first and has already cached
     * the ViolationInfo in extentObj.
     */
    private void bindViolation(VPushMsg msg, PushMsgSimpleViewHolder simpleViewHolder) {
        if (msg == null || simpleViewHolder == null) return;
        // An empty extend leaves the tag, note, status and body views as they were.
        if (msg.msgType == 12 && !StringUtils.isEmpty(msg.extend)) {
            Logger.debug(PushMulitMsgNewShowActivity.TAG, "msg.extend=" + msg.extend);
            try {
                if (msg.extentObj == null) {
                    msg.extentObj = activity.jsonMapper.readValue(msg.extend, ViolationInfo.class);
                }

            } catch (Exception e) {
                Logger.logException(PushMulitMsgNewShowActivity.TAG, e);
            }
            if (msg.extentObj != null && msg.extentObj instanceof ViolationInfo) {
                ViolationInfo violationInfo = (ViolationInfo) msg.extentObj;
                // The fine comes from jkze and the points from violationPoints, each put into its
                // MessageFormat template; location and behavior are shown as stored.
                simpleViewHolder.tagText.setText(MessageFormat.format(activity.getString(R.string.violation_fine),
                        violationInfo.jkze));
                simpleViewHolder.noteText.setText(MessageFormat.format(activity.getString(R.string.violation_point),
                        violationInfo.violationPoints));
                simpleViewHolder.statusText.setText(violationInfo.violationLocation);
                simpleViewHolder.bodyText.setString(violationInfo.violationBehavior);
            }
        }
    }

    /**
     * Type 6 rows hide the badge and the link layout, and every other link-row type shows both;
     * both cases are set on every bind, so recycled rows are always reset.
     */
    private void updateDetailVisibility(VPushMsg msg, PushMsgLinkViewHolder linkViewHolder) {
        if (msg == null || linkViewHolder == null)
            return;
        if (msg.msgType == 6) {
            linkViewHolder.badgeImage.setVisibility(View.GONE);
            linkViewHolder.linkLayout.setVisibility(View.GONE);
        } else {
            linkViewHolder.badgeImage.setVisibility(View.VISIBLE);
            linkViewHolder.linkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached by every bind helper and by the background tasks built with this adapter, for the
     * list, resources, JSON mapper and view map.
     */
    final PushMulitMsgNewShowActivity activity;
}
