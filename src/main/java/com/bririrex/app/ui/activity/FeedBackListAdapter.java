/*
 * Binds FeedBackActivity's feedbacks list to conversation rows, showing each conversation's
 * description, date, message count, unread badge and newest message. Rows reuse their views
 * through a FeedBackListHolder stored as the view tag. Unread counts are asked of the activity's
 * feedbackManager on every bind. The list is re-sorted whenever the adapter is notified, so
 * callers change feedbacks and then call notifyDataSetChanged.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.Collections;

/**
 * 私信列表适配器
 */
class FeedBackListAdapter extends BaseAdapter {
	final FeedBackActivity activity;

	FeedBackListAdapter(FeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public int getCount() {
		return activity.feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sorting by Feedback's natural order reorders the activity's list in place on every refresh,
	 * so the positions the click listener reads match the sorted rows.
	 */
	@Override
	public void notifyDataSetChanged() {
		Collections.sort(activity.feedbacks);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackListHolder holder;
		if (convertView == null) {
			holder = new FeedBackListHolder(this);
			convertView = View.inflate(activity, R.layout.feedback_list_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.des_icon);
			holder.unreadCountView = (TextView) convertView.findViewById(R.id.unread_count);
			holder.descView = (EmojiconTextView) convertView.findViewById(R.id.desc);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.msgCountView = (TextView) convertView.findViewById(R.id.msg_count);
			holder.unreadIconView = (ImageView) convertView.findViewById(R.id.unread_icon);
			holder.lastMsgView = (EmojiconTextView) convertView.findViewById(R.id.last_msg);
			holder.replyView = (EmojiconTextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (FeedBackListHolder) convertView.getTag();
		}
		Feedback fb = activity.feedbacks.get(position);
		Logger.debug(FeedBackActivity.TAG, "fb = " + fb.toString());
		// Queried on every bind rather than cached on the row.
		long unreadCnt = activity.feedbackManager.countNewMsgs(fb.id);
		if (unreadCnt > 0) {
			holder.iconView.setImageResource(R.drawable.feedback_notice);
			holder.unreadCountView.setVisibility(View.VISIBLE);
			// Counts above 99 collapse to "N" to fit the badge: 150 shows N, 7 shows 7.
			holder.unreadCountView.setText(unreadCnt > 99 ? "N" : unreadCnt + "");
		} else {
			holder.iconView.setImageResource(R.drawable.feedback_normal);
			holder.unreadCountView.setVisibility(View.GONE);
		}
		holder.descView.setString(fb.feedbackDes);
		holder.dateView.setText(TimeUtils.formatTime(activity, fb.feedbackDate.getTime()));
		holder.msgCountView.setText(String.format(activity.getResources().getString(R.string.feedback_msg_count_des), fb.msgCount));
		if (unreadCnt > 0) {
			holder.unreadIconView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadIconView.setVisibility(View.GONE);
		}
		// Index 0 of msgList holds the newest message, since a successful send inserts there; the
		// reply label and the text hide together when the list is empty.
		if (fb.msgList.size() > 0) {
			holder.replyView.setVisibility(View.VISIBLE);
			holder.lastMsgView.setVisibility(View.VISIBLE);
			holder.lastMsgView.setString(fb.msgList.get(0).msg);
		} else {
			holder.replyView.setVisibility(View.GONE);
			holder.lastMsgView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
