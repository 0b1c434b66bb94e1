/*
 * Drops down from the top of the screen to show at most the first two pending push messages; the
 * view button or any row tap opens PushMsgShowActivity and closes the dialog. On dismiss, every
 * message in the full list is marked as shown at top, saved through the push manager, and the list
 * is cleared. show sets a duration of 5 through BaseDialog.setDuration and allows closing by back
 * or by touching outside.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.PushMsgShowActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDialog extends BaseDialog implements View.OnClickListener{
	private View contentView;
	private PullToRefreshAndSwipeMenu listView;
	private PushMsgAdapter adapter;
	private List<VPushMsg> msgList;
	private Context context;
	private TextView viewButton;
	private int duration = 5;
	private List<VPushMsg> displayMsgs = new ArrayList<VPushMsg>();

	public PushMsgDialog(Context context, List<VPushMsg> msgList) {
		super(context, "camera_alarm_dlg");
		// msgList must not be null, since it is logged at once.
		Logger.log("VDialog", msgList.toString());
		this.context = context;
		this.msgList = msgList;
		// The capped list is filled before the adapter is built, and the adapter keeps it by
		// reference.
		fillDisplayMsgs();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setWindowAnimations(R.style.animDropDownMenu);
		contentView = getLayoutInflater().inflate(R.layout.push_msg_list_dialog,null);
		listView = (PullToRefreshAndSwipeMenu) contentView.findViewById(R.id.listView);
		viewButton = (TextView) contentView.findViewById(R.id.tv_btn_view);
		viewButton.setOnClickListener(this);
		DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
		// In portrait the content is exactly the screen width; in landscape it matches the parent.
		if (metrics.widthPixels < metrics.heightPixels) {
			setContentSize(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setContentSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		adapter = new PushMsgAdapter(this, context, displayMsgs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PushMsgItemClickListener(this));
	}
	
	private void fillDisplayMsgs(){
		// Caps the display at two: a list of 5 gives its first 2, a list of 1 gives 1, an empty
		// list gives none.
		for (int i = 0, count = msgList.size(); i < count && i < 2; i++) {
			displayMsgs.add(msgList.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_view:
			openPushMsgActivity();
			break;
		default:
			break;
		}
	}
	final void openPushMsgActivity() {
		Intent intent = new Intent(getContext(), PushMsgShowActivity.class);
		// With CLEAR_TOP, an existing instance of the activity in the task is reused and the
		// activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getContext().startActivity(intent);
		// Dismissing here also runs the mark-and-clear step in dismiss.
		dismiss();
	}
	
	public void setContentSize(int width, int height) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		setContentView(contentView, params);
	}

	@Override
	public void show() {
		super.setDuration(duration);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Every message in msgList is marked and saved, not only the two displayed.
		for (VPushMsg vPushMsg : msgList) {
			vPushMsg.msgIsShowTop = true;
			SdkManager.getInstance().pushManager.updateMsg(vPushMsg);
		}
		// The caller's list is the same object, so it is emptied for the caller too.
		msgList.clear();
	}
}
