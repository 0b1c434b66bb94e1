/*
 * Opens the screen that matches a tapped push message. The tapped row is mapped to an entry of the
 * activity's msgList, and the message type picks the branch: the activity's own open methods for
 * feedback, story, traffic, event and violation messages, or a new activity for camera alarms and
 * plain messages. Camera alarms also need a logged-on user.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import org.json.JSONObject;

class PushMultiMsgItemClickListener implements AdapterView.OnItemClickListener {
    final  PushMulitMsgNewShowActivity activity;

    PushMultiMsgItemClickListener(PushMulitMsgNewShowActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Logger.debug(PushMulitMsgNewShowActivity.TAG, "pos = " + pos);
        // Adapter positions run one ahead of msgList: position 1 reads index 0.
        VPushMsg pushMsg = activity.msgList.get(pos - 1);
        Logger.debug(PushMulitMsgNewShowActivity.TAG, "msgType = " + pushMsg.msgType);
        switch (pushMsg.msgType) {
            case 1:// 反馈
                // A type 1 message that is a story opens its link instead of the feedback screen.
                if (pushMsg.isStoryType()) {
                    activity.openMsgLink(pushMsg);
                    break;
                }
                activity.openFeedback(pushMsg);
                break;
            case 3:
                activity.openTrafficDetail(pushMsg);
                break;
            case 4:
            {
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                // With no user or a user not logged on, the login screen opens and the alarm is
                // not shown.
                if (user == null || !user.isLogon) {
                    ToastUtils.show(R.string.login_required);
                    Intent intent = new Intent(activity, LogonActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                }

                // Only a JSONObject extension opens the alarm detail. A null extension is logged,
                // and any other type does nothing.
                Object obj = pushMsg.extentObj;
                if (obj == null) {
                    Logger.debug(PushMulitMsgNewShowActivity.TAG, "msg.extentObj==null");
                    break;
                } else if (obj instanceof JSONObject) {
                    Intent intent = new Intent(activity, CameraAlarmDetailActivity.class);
                    Bundle msgExtend = new Bundle();
                    msgExtend.putSerializable("extra_vPushMsg",
                            pushMsg);
                    // With NO_HISTORY, the alarm detail screen is not kept in the back stack once
                    // the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtras(msgExtend);
                    activity.startActivity(intent);
                }
            }
            break;
            // Type 6 messages are deliberately left without an action.
            case 6:
                break;

            case 11:
                activity.openEventDetail(pushMsg);
                break;

            case 12:
                activity.openViolationDetail(pushMsg);
                break;
            default:
                // Any other type opens its link when it has one. Otherwise the serialized message
                // goes to PushMsgDetailActivity under "extra_vPushMsg".
                if(!StringUtils.isEmpty(pushMsg.msgLink)){
                    activity.openMsgLink(pushMsg);
                }else{
                    Intent intent = new Intent(activity, PushMsgDetailActivity.class);
                    Bundle msgExtend = new Bundle();
                    msgExtend.putSerializable("extra_vPushMsg",
                            pushMsg);
                    intent.putExtras(msgExtend);
                    activity.startActivity(intent);
                }
                break;
        }

    }
}
