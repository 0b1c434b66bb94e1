/*
 * Feeds the push message list straight from activity.messages. getView reuses each row's
 * PushMsgViewHolder and runs a fixed chain of binders that branch on msgType, where 1, 3, 4, 6 and
 * 12 have their own handling and any other value falls to a default. For types 3, 4 and 12, the
 * raw extend string is parsed once and cached on the message as extentObj, which later binds
 * reuse. Slow work leaves the UI thread: AddressQueryTask fills in missing alarm addresses,
 * ThumbUploadTask fetches alarm thumbnails, and MarkFeedbackReadTask saves the read state of new
 * messages. The visibility binders set each view they manage in every branch, so a recycled row
 * does not keep its last message's layout.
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
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class PushMsgAdapter extends BaseAdapter {
    
    /**
     * This is the owning screen, which supplies the message list, strings, pushManager,
     * jsonMapper, viewHolders and other helpers used while binding; getCount and getView read
     * activity.messages directly, with no copy.
     */
    final PushMsgShowActivity activity;
    
    PushMsgAdapter(PushMsgShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the slot, not the message, when the
        // list changes order.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushMsgViewHolder holder = null;
        // A new row inflates vmsg_show_item2, looks up every child view once and keeps the holder
        // in the row's tag; a recycled row gets its holder back from that tag, so the lookups run
        // once per inflated view.
        if (convertView == null) {
            holder = new PushMsgViewHolder(this);
            convertView = View.inflate(activity, R.layout.vmsg_show_item2, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.push_msg_icon_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.push_msg_type_text);
            holder.contentText = (EmojiconTextView) convertView.findViewById(R.id.push_msg_title_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.push_msg_time);
            holder.sourceText = (TextView) convertView.findViewById(R.id.push_msg_source);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.new_flag_image);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.item_badge);
            holder.replyText = (EmojiconTextView) convertView.findViewById(R.id.push_msg_feedback_text);
            holder.summaryText = (EmojiconTextView) convertView.findViewById(R.id.push_msg_summary_text);
            holder.topDivider = convertView.findViewById(R.id.top_push_msg_divider);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_push_msg_divider);
            holder.addressText = (TextView) convertView.findViewById(R.id.peccancy_item_address);
            holder.statusText = (TextView) convertView.findViewById(R.id.peccancy_item_status);
            holder.countText = (TextView) convertView.findViewById(R.id.peccancy_item_count);
            holder.priceText = (TextView) convertView.findViewById(R.id.peccancy_item_price);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.item_cover_image);
            holder.labelText = (TextView) convertView.findViewById(R.id.peccancy_item_label);
            holder.durationText = (TextView) convertView.findViewById(R.id.peccancy_item_fail_reason);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);
            holder.dateLabel = (TextView) convertView.findViewById(R.id.date_label);
            holder.actionBar = convertView.findViewById(R.id.driving_rule_bar);
            holder.linkText = (TextView) convertView.findViewById(R.id.remain_jkze);
            holder.hintText = (TextView) convertView.findViewById(R.id.remain_jfze);
            holder.extraText = (TextView) convertView.findViewById(R.id.violation_location_text);
            holder.bodyText = (EmojiconTextView) convertView.findViewById(R.id.violation_behavior_text);
            holder.footerView = convertView.findViewById(R.id.location_play_bar);
            holder.image = (VNetworkImageView) convertView.findViewById(R.id.back_image);
            holder.lengthText = (TextView) convertView.findViewById(R.id.length_label);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_label);
            convertView.setTag(holder);
        } else {
            holder = (PushMsgViewHolder) convertView.getTag();
        }
        
        VPushMsg msg = activity.messages.get(position);
        activity.parseEventMsg(msg);
        // Tells AddressQueryTask which message the row shows now.
        holder.lengthText.setTag(msg);
        
        // Order matters here: updateTypeIcon and bindNewReplyCount read msgIsNew before
        // updateNewBadge clears it, so moving updateNewBadge earlier would show every row as
        // already read.
        updateTypeIcon(msg,holder);
        updateSeparatorVisibility(msg,holder);
        updateLayoutVisibility(msg,holder);
        bindNewReplyCount(msg,holder);
        bindMessageContent(msg,holder);
        bindCreateTime(msg, holder);
        bindFeedbackCount(msg, holder, null);
        updateNewBadge(msg,holder);
        bindContentText(msg, holder);
        updateContentVisibility(msg,holder);
        // This runs after bindMessageContent, which for type 12 has usually already parsed and
        // cached extentObj, so the parse inside is normally skipped.
        bindViolationDetail(msg,holder);
        return convertView;
    }
    
    /**
     * Every branch sets all four of topDivider, bottomDivider, actionBar and footerView: type 3
     * shows only bottomDivider, 4 only footerView, 6 none, 12 only actionBar, and any other type
     * only topDivider.
     */
    private void updateLayoutVisibility(VPushMsg msg,PushMsgViewHolder holder) {
        switch (msg.msgType) {
        case 3:
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.actionBar.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            break;
        case 4:
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.actionBar.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
            break;
        case 6:
            holder.topDivider.setVisibility(View.GONE);
            holder.actionBar.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            break;
        case 12:
            holder.actionBar.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            break;
        default:
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.actionBar.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            break;
        }
    }
    
    /**
     * The icon depends on msgType and msgIsNew together; both switches cover the same five types
     * plus a default, so every type has a new and an old drawable.
     */
    private void updateTypeIcon(VPushMsg msg,PushMsgViewHolder holder) {
        if(msg.msgIsNew) {
            switch (msg.msgType) {
            case 1:
                holder.iconImage.setImageResource(R.drawable.vapp_ic_mesage_feedback);
                break;
            case 3:
                holder.iconImage.setImageResource(R.drawable.combined_shape);
                break;
            case 4:
                holder.iconImage.setImageResource(R.drawable.message_icon_shutter);
                break;
            case 6:
                holder.iconImage.setImageResource(R.drawable.driving_rule);
                break;
            case 12:
                holder.iconImage.setImageResource(R.drawable.default_user_photo);
                break;
            default:
                holder.iconImage.setImageResource(R.drawable.vapp_ic_mesage_alarm_new);
                break;
            }
        } else {
            switch (msg.msgType) {
            case 1:
                holder.iconImage.setImageResource(R.drawable.vapp_ic_mesage_feedback_old);
                break;
            case 3:
                holder.iconImage.setImageResource(R.drawable.line_shape);
                break;
            case 4:
                holder.iconImage.setImageResource(R.drawable.message_icon_shutter_old);
                break;
            case 6:
                holder.iconImage.setImageResource(R.drawable.driving_rule_old);
                break;
            case 12:
                holder.iconImage.setImageResource(R.drawable.push_msg_icon_12);
                break;
            default:
                holder.iconImage.setImageResource(R.drawable.vapp_ic_mesage_alarm_old);
                break;
            }
        }
    }
    
    private void updateSeparatorVisibility(VPushMsg msg,PushMsgViewHolder holder) {
        // The badge image is hidden only for type 6 and shown for all other types.
        if (msg.msgType == 6) {
            holder.badgeImage.setVisibility(View.GONE);
        } else {
            holder.badgeImage.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindNewReplyCount(VPushMsg msg,PushMsgViewHolder holder) {
        // Only feedback messages, type 1, can show a count in titleText. Ids above 10000 are
        // shifted down by 10000 before the feedback lookup, so 10025 becomes 25, while 10000 and
        // 500 stay as they are.
        if(msg.msgType==1) {
            long tempId = msg.msgId > 10000L ? msg.msgId - 10000L : msg.msgId;
            long feedbackThemeid = SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(tempId);
            long newReplyCount = SdkManager.getInstance().feedbackManager.countNewMsgs(feedbackThemeid);
            Logger.debug(PushMsgShowActivity.TAG, "tempId = " + tempId + ", feedbackThemeid = " + feedbackThemeid + ", newReplyCount = " + newReplyCount);
            // The count shows only while the message is still new and has unread replies; counts
            // above 99 collapse to "N", so 120 shows N and 7 shows 7.
            if (msg.msgIsNew && newReplyCount > 0) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText((newReplyCount > 99) ? "N" : ("" + newReplyCount));
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
        }
        else {
            holder.titleText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets contentText for every type and fills the type-specific fields: report details for 3, a
     * fixed text for 6, address, image and time for 4, and a decision title for 12.
     */
    private void bindMessageContent(VPushMsg msg,PushMsgViewHolder holder) {
        switch (msg.msgType) {
        case 3:
            // The extend JSON is parsed only once and cached in extentObj. If parsing fails,
            // extentObj stays null and the report fields below are cleared.
            if (msg.extentObj == null && msg.extend != null) {
                Logger.debug(PushMsgShowActivity.TAG, "msg.extend=" + msg.extend);
                try {
                    msg.extentObj = new JSONObject(msg.extend);
                } catch (Exception e) {
                    Logger.error(PushMsgShowActivity.TAG, e);
                }
            }
            if (msg.extentObj != null) {
                // extentObj may already hold a TrafficEvent instead of parsed JSON. That branch
                // reads the event's fields, while the JSON branch reads the same data by key with
                // opt getters, which give an empty string or 0 for a missing key.
                if (msg.extentObj instanceof TrafficEvent) {
                    TrafficEvent obj = (TrafficEvent) msg.extentObj;
                    holder.contentText.setString(String.format(activity.getString(R.string.message_report_content), obj.serialNum));
                    holder.addressText.setText(activity.getString(R.string.peccancy_item_plate) + obj.carInfo.plate);
                    
                    String wzdes = obj.wzdes;
                    // With no wzdes text, a description is derived from the report type and area
                    // code through ErrorCodes.
                    if (StringUtils.isEmpty(wzdes)) {
                        int reportTypeKey = ReportTypeCode.getKeyByTypeCode(obj.type);
                        int errorKey = ErrorCodes.mapErrorCode(obj.areaCode, true, reportTypeKey);
                        wzdes = ErrorCodes.getErrorMessage(errorKey, reportTypeKey);
                    }
                    holder.statusText.setText(activity.getString(R.string.peccancy_item_behavior) + wzdes);
                    holder.priceText.setText(activity.getString(R.string.peccancy_item_location) + obj.getShowAdress());
                    int status = obj.status;
                    // The report status picks countText's background through activity.iconForType.
                    int bgResourceId = activity.iconForType(status);
                    holder.countText.setBackgroundResource(bgResourceId);
                    
                    // 时间
                    holder.labelText.setText(activity.getString(R.string.peccancy_item_time) + TimeUtils.formatTime(obj.commitDate, true));
                    
                    // coverImage shows only for statuses the event class counts as handled.
                    if (obj.isHandleStatus()) {
                        holder.coverImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.coverImage.setVisibility(View.GONE);
                    }
                    holder.durationText.setVisibility(View.GONE);
                    bindRewardInfo(holder, obj.areaCode, obj.type);
                } else if (msg.extentObj instanceof JSONObject) {
                    JSONObject obj = (JSONObject) msg.extentObj;
                    holder.contentText.setString(String.format(activity.getString(R.string.message_report_content), obj.optString("serialNum")));
                    holder.addressText.setText(activity.getString(R.string.peccancy_item_plate) + obj.optString("plate"));
                    
                    String wzdes = obj.optString("wzdes");
                    if (StringUtils.isEmpty(wzdes)) {
                        int reportTypeKey = ReportTypeCode.getKeyByTypeCode(obj.optInt("type"));
                        int errorKey = ErrorCodes.mapErrorCode(obj.optInt("areaCode"), true, reportTypeKey);
                        wzdes = ErrorCodes.getErrorMessage(errorKey, reportTypeKey);
                    }
                    holder.statusText.setText(activity.getString(R.string.peccancy_item_behavior) + wzdes);
                    holder.priceText.setText(activity.getString(R.string.peccancy_item_location)
                            + TrafficEvent.getShowAdress(obj.optString("location")));
                    int status = obj.optInt("status");
                    int bgResourceId = activity.iconForType(status);
                    holder.countText.setBackgroundResource(bgResourceId);
                    
                    // 时间
                    holder.labelText.setText(activity.getString(R.string.peccancy_item_time) + TimeUtils.formatTime(obj.optLong("commitDate"), true));
                    
                    if (TrafficEvent.isHandleStatus(status)) {
                        holder.coverImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.coverImage.setVisibility(View.GONE);
                    }
                    // Only status 4 puts the JSON's "msg" text into durationText; other statuses
                    // hide that view.
                    if (status == 4) {
                        holder.durationText.setVisibility(View.VISIBLE);
                        holder.durationText.setText(obj.optString("msg"));
                    } else {
                        holder.durationText.setVisibility(View.GONE);
                    }
                    // bindRewardInfo runs in both parsed branches and decides contentLayout's
                    // visibility itself.
                    bindRewardInfo(holder, obj.optInt("areaCode"), obj.optInt("type"));
                }
            } else {
                // Without parsed data, the row falls back to the theme text and blanks every
                // report field, including the reward layout.
                holder.contentText.setString(msg.msgTheme);
                holder.addressText.setText("");
                holder.statusText.setText("");
                holder.priceText.setText("");
                holder.labelText.setText("");
                holder.countText.setBackgroundResource(0);
                holder.coverImage.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
            }
            break;
        case 6:
            holder.contentText.setString(activity.getString(R.string.msg_push_traffic_rule_content));
            break;
        case 4:
            Logger.info(PushMsgShowActivity.TAG, "msg:" +msg.toString());
            
            holder.contentText.setString(activity.getString(R.string.vmessage_push_camera_alarm_title));
            // This is the same lazy parse as for type 3; if it fails, extentObj stays null and the
            // address, image and time steps below are skipped.
            if (msg.extentObj == null && msg.extend != null) {
                Logger.debug(PushMsgShowActivity.TAG, "msg.extent=" + msg.extend);
                try {
                    msg.extentObj = new JSONObject(msg.extend);
                } catch (Exception e) {
                    Logger.error(PushMsgShowActivity.TAG, e);
                }
            }
            
            if (msg.extentObj instanceof JSONObject) {
                final JSONObject obj = (JSONObject) msg.extentObj;
                
                Logger.info(PushMsgShowActivity.TAG, "-----1----obj.toString()："+ obj.toString());
                
                // isNull is true both for a missing key and for a JSON null, so either case starts
                // a lookup; the text is cleared first so a recycled row shows no stale address
                // while the task runs.
                if(!obj.isNull("address")){
                	holder.lengthText.setText(obj.optString("address"));
                }else{
                	holder.lengthText.setText("");
                	double[] gAddressDouble =new double[2];
                    double latitude = obj.optDouble("latitude");
                    double lontitude = obj.optDouble("longitude");
                    String[] gpsInfo = new String[] {String.valueOf(latitude), String.valueOf(lontitude)};
                    // The latitude and longitude strings are converted by PositionUtil.parseDms
                    // using a two-slot buffer, and its returned array is what AddressQueryTask
                    // reads.
                    double[] googles = PositionUtil.parseDms(gpsInfo, gAddressDouble);
                    // A lookup starts on every bind of a row whose obj still lacks an address,
                    // including rebinds that happen before an earlier lookup has finished.
                    AddressQueryTask task = new AddressQueryTask(this,googles,holder,obj,msg);
                    TaskExecutor.execute(task);
                }

                
                String urlString = obj.optString("url");
                // With no url, the image is cleared so a recycled row does not keep another
                // alarm's picture.
                if (StringUtils.isEmpty(urlString)){
					holder.image.setImageBitmap(null);
				}else if (!obj.isNull("thumbLocalUrl")){
					Logger.info(PushMsgShowActivity.TAG, "!obj.isNull(\"thumbLocalUrl\") thumbLocalUrl:"+ obj.optString("thumbLocalUrl"));
                    Bitmap bitmap = ImageUtils.decodeBitmap(obj.optString("thumbLocalUrl"));
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }else {
                    	obj.remove("thumbLocalUrl");
                    	bindCameraAlarm(msg, obj, holder);
                    }
				}else {
					bindCameraAlarm(msg, obj, holder);
                }
                
                // sizeText shows the alarm's "time" field, formatted after the alarm-time label.
                holder.sizeText.setText(activity.getString(R.string.msg_camera_alarm_time) + TimeUtils.formatTime(obj.optLong("time"), true));
            }
            break;
        case 12:
            // The theme is the title whenever extend is empty or does not map to a ViolationInfo.
            holder.contentText.setString(msg.msgTheme);
            if (!StringUtils.isEmpty(msg.extend)) {
                Logger.debug(PushMsgShowActivity.TAG, "msg.extend=" + msg.extend);
                if (msg.extentObj == null) {
                    try {
                        // jsonMapper maps extend into a ViolationInfo; on failure the error is
                        // logged and extentObj stays null, so the next bind tries again.
                        msg.extentObj = activity.jsonMapper.readValue(msg.extend, ViolationInfo.class);
                    } catch (Exception e) {
                        Logger.error(PushMsgShowActivity.TAG, e);
                    }
                }
                if (msg.extentObj != null && msg.extentObj instanceof ViolationInfo) {
                    ViolationInfo obj = (ViolationInfo) msg.extentObj;
                    String msgTheme = msg.msgTheme;
                    String title;
                    // ViolationInfo.msgType values 0 to 3 each pick their own title pattern and
                    // any other value picks the default; MessageFormat fills the pattern with
                    // decisionNumber as argument 0.
                    switch (obj.msgType) {
                    case 0:
                        title = MessageFormat.format(activity.getString(R.string.push_decision_title_0), obj.decisionNumber);
                        break;
                    case 1:
                        title = MessageFormat.format(activity.getString(R.string.push_decision_title_1), obj.decisionNumber);
                        break;
                    case 2:
                        title = MessageFormat.format(activity.getString(R.string.push_decision_title_2), obj.decisionNumber);
                        break;
                    case 3:
                        title = MessageFormat.format(activity.getString(R.string.push_decision_title_3), obj.decisionNumber);
                        break;
                    default:
                        title = MessageFormat.format(activity.getString(R.string.push_decision_title_default), obj.decisionNumber);
                        break;
                    }
                    holder.contentText.setString(title);
                }
            }
            break;
        default:
            holder.contentText.setString(msg.msgTheme);
            break;
        }
    }
    
    private void bindRewardInfo(PushMsgViewHolder holder, int areaCode, int type) {
        // Area codes above 4096 have 4096 subtracted first, so 4436 becomes 340 while 4096 stays
        // as it is; only area 340 can show a reward.
        if (areaCode > 4096) {
            areaCode -= 4096;
        }
        if (areaCode == 340) {
            List<TrafficRule> rules = SdkManager.getInstance().reportManager.getTrafficRules(areaCode);
            TrafficRule obj = null;
            // The first rule whose type matches wins; no match, or a rewardValue of 0 or less,
            // hides contentLayout.
            for (TrafficRule ruleObj : rules) {
                if (ruleObj.type == type) {
                    obj = ruleObj;
                    break;
                }
            }
            if (obj != null && obj.rewardValue > 0) {
                holder.contentLayout.setVisibility(View.VISIBLE);
                // String.format receives rewardValue and rewardNum, in that order.
                holder.dateLabel.setText(String.format(activity.getString(R.string.map_peccancy_reward_info), obj.rewardValue, obj.rewardNum));
            } else {
                holder.contentLayout.setVisibility(View.GONE);
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
    }
    
    private void bindCreateTime(VPushMsg msg, PushMsgViewHolder holder) {
        holder.timeText.setText(TimeUtils.formatTime(activity, msg.msgCreatTime));
    }
    
    /**
     * For type 1, sourceText shows the feedback's msgCount, found through the same 10000 offset as
     * bindNewReplyCount. The fb argument is replaced by the lookup, and a missing record shows 0.
     */
    private void bindFeedbackCount(VPushMsg msg, PushMsgViewHolder holder, Feedback fb) {
        if (msg.msgType == 1) {
            holder.sourceText.setVisibility(View.VISIBLE);
            long tempId = msg.msgId > 10000L ? msg.msgId - 10000L : msg.msgId;
            long feedbackThemeid = SdkManager.getInstance().feedbackManager.getFeedbackIdOfMsg(tempId);
            fb = SdkManager.getInstance().feedbackManager.feedbackDao.queryById(feedbackThemeid);
            long count = 0;
            Logger.debug(PushMsgShowActivity.TAG, "tempId = " + tempId + ", feedbackThemeid = " + feedbackThemeid + ", fb = " + fb);
            if (fb != null) {
                count = fb.msgCount;
            } else {
                Logger.warn(PushMsgShowActivity.TAG, "fb == null, count = 0");
            }
            holder.sourceText.setText(String.format(activity.getResources().getString(R.string.feedback_circle_tip), count));
        } else {
            holder.sourceText.setVisibility(View.GONE);
        }
    }
    
    private void updateNewBadge(VPushMsg msg,PushMsgViewHolder holder) {
        // The new flag is cleared in memory on the first bind, so a rebind shows the seen state.
        // The read-marking task starts for every new message, and after that the holder is
        // marked selected.
        if (msg.msgIsNew) {
            msg.msgIsNew=false;
            holder.arrowImage.setVisibility(View.VISIBLE);
            MarkFeedbackReadTask task = new MarkFeedbackReadTask(this,msg);
            TaskExecutor.execute(task);
            holder.selected = true;
        } else {
            holder.arrowImage.setVisibility(View.GONE);
        }
    }
    
    private void bindContentText(VPushMsg msg, PushMsgViewHolder holder) {
        // replyText always receives msgContent, while updateContentVisibility decides separately
        // whether summaryText shows.
        holder.replyText.setString(msg.msgContent);
    }
    
    private void updateContentVisibility(VPushMsg msg,PushMsgViewHolder holder) {
        // summaryText appears only for feedback messages whose content is non-null and non-empty.
        if (msg.msgType == 1) {
            if (msg.msgContent != null && msg.msgContent.length() > 0) {
                holder.summaryText.setVisibility(View.VISIBLE);
            } else {
                holder.summaryText.setVisibility(View.GONE);
            }
        } else {
            holder.summaryText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Starts loading the alarm image from its url into the row, then records where the thumbnail
     * will be stored and fetches it on the thread pool.
     */
    private void bindCameraAlarm(final VPushMsg msg,final JSONObject obj,final PushMsgViewHolder holder) {
        String urlString = obj.optString("url");
        holder.image.setImageUrl(urlString);
        
        
        String camDir = StoragePaths.getDeviceDir(obj.optString("deviceBssid"), 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String camDateString = sdf.format(new Date(obj.optLong("time")));
        // The path is the device directory for deviceBssid, then camAlarmThumb/A_, then the alarm
        // time as 14 digits in yyyyMMddHHmmss form in the default time zone, then _thumb.jpg.
        String camDateThumbString = camDir + "camAlarmThumb/" + "A_" + camDateString + "_thumb.jpg";


        try {
            // The path goes into obj and is serialized back into msg.extend before the download
            // finishes, so the next bind takes the local-decode branch; if the file does not
            // decode yet, that branch comes back here.
            obj.put("thumbLocalUrl", camDateThumbString);
            msg.extend = obj.toString();
        } catch (Exception e) {
            Logger.error(PushMsgShowActivity.TAG, e);
        }
        
        Logger.info(PushMsgShowActivity.TAG, "-----2----obj.toString()："+ obj.toString());

        // Records this holder as the one showing msg in activity.viewHolders, a map held by the
        // activity.
        activity.viewHolders.put(msg, holder);
        
        // A new download is submitted on each call, which means once per bind that reaches this
        // method.
        ThumbUploadTask thumbUploadTask = new ThumbUploadTask(this,"live_map_init_thread",obj, camDateThumbString,msg);

        VThreadPool.submit(thumbUploadTask);
        
    }

    private void bindViolationDetail(VPushMsg msg,PushMsgViewHolder holder) {
        // Only type 12 messages with a non-empty extend fill the remaining-amount, location and
        // behavior views; for other rows this method leaves those views untouched.
        if (msg.msgType == 12 && !StringUtils.isEmpty(msg.extend)) {
            Logger.debug(PushMsgShowActivity.TAG, "msg.extend=" + msg.extend);
            if (msg.extentObj == null) {
                try {
                    msg.extentObj = activity.jsonMapper.readValue(msg.extend, ViolationInfo.class);
                } catch (Exception e) {
                    Logger.error(PushMsgShowActivity.TAG, e);
                }
            }
            if (msg.extentObj != null && msg.extentObj instanceof ViolationInfo) {
                ViolationInfo obj = (ViolationInfo)msg.extentObj;
                holder.linkText.setText(MessageFormat.format(
                        activity.getString(R.string.message_remain_jkze), obj.jkze));
                holder.hintText.setText(MessageFormat.format(
                        activity.getString(R.string.message_remain_jfze), obj.violationPoints));
                holder.extraText.setText(obj.violationLocation);
                holder.bodyText.setString(obj.violationBehavior);
            }
        }
    }

}
