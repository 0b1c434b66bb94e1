/*
 * Routes a tap on a push message row to the screen for that message's msgType. Types 1, 3, 11 and
 * 12 go to the matching open method on the activity, type 4 opens the camera alarm detail for a
 * logged-on user, and any other type opens either the message's link or PushMsgDetailActivity.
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

class PushMsgItemClickListener implements AdapterView.OnItemClickListener {

    final PushMsgShowActivity activity;

    PushMsgItemClickListener(PushMsgShowActivity pushmsgshowactivity) {
        activity = pushmsgshowactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Logger.debug(PushMsgShowActivity.TAG, (new StringBuilder()).append("pos = ").append(i)
                .toString());
        // Row positions run one ahead of messages, so position 1 reads messages[0], and i must be
        // at least 1.
        VPushMsg pushMsg = activity.messages.get(i - 1);
        Logger.debug(PushMsgShowActivity.TAG,
                (new StringBuilder()).append("msgType = ").append(pushMsg.msgType).toString());
        Intent intent;
        // Nothing follows the switch, so break and return end the click the same way.
        switch (pushMsg.msgType) {
            case 1:
                activity.openFeedback(pushMsg);
                break;
            case 3:
                activity.openTrafficDetail(pushMsg);
                return;
            case 11:
                activity.openEventDetail(pushMsg);
                break;
            case 12:
                activity.openViolationDetail(pushMsg);
                break;
            case 4:
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                // A missing or logged-off user gets a toast and LogonActivity, started with
                // NEW_TASK, instead of the alarm detail.
                if (user == null || !user.isLogon) {
                    ToastUtils.show(R.string.n_sys_is_offline);
                    Intent intent1 = new Intent(activity, LogonActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                    return;
                }
                // The detail opens only when extentObj is a JSONObject; null is logged and any
                // other type is ignored, so the tap does nothing.
                if (pushMsg.extentObj == null) {
                    Logger.debug(PushMsgShowActivity.TAG, "msg.extentObj==null");
                } else if (pushMsg.extentObj instanceof JSONObject) {
                    intent = new Intent(activity, CameraAlarmDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_vPushMsg", pushMsg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                }
                break;
            default:
                // An empty msgLink shows the message itself in PushMsgDetailActivity, passed as a
                // Serializable under extra_vPushMsg; otherwise openMsgLink takes over.
                if (StringUtils.isEmpty(pushMsg.msgLink)) {
                    Intent intent2 = new Intent(activity, PushMsgDetailActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("extra_vPushMsg", pushMsg);
                    intent2.putExtras(bundle1);
                    activity.startActivity(intent2);
                } else {
                    activity.openMsgLink(pushMsg);
                }
                return;
        }

    }
}
