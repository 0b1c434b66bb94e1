/*
 * Renders the thread's messages as chat rows. The current user's messages go on the right with
 * their avatar and optional nickname; everyone else's go on the left with the sender's avatar and
 * name. A date header appears only on the first row or after a gap of more than a minute from the
 * previous message. Binding a row still flagged new asks the activity to mark it read, so showing
 * a message is what clears it.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * 私信消息处理
 */
class FeedBackMsgAdapter extends BaseAdapter {
	final FeedBackInteractActivity activity;

	FeedBackMsgAdapter(FeedBackInteractActivity feedBackinteractActivity) {
		activity = feedBackinteractActivity;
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
		return position;
	}

	/**
	 * Unlike the conversation list adapter, this does not sort; rows follow the order of
	 * activity.messages.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackMsgHolder holder;
		FeedbackMsg msg = activity.messages.get(position);
		if (convertView == null) {
			holder = new FeedBackMsgHolder(this);
			convertView = View.inflate(activity, R.layout.feedback_hsl_msg_item, null);
			holder.dateLayout = (ViewGroup) convertView.findViewById(R.id.date_ll);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.leftLayout = (ViewGroup) convertView.findViewById(R.id.left_ll);
			holder.rightLayout = (ViewGroup) convertView.findViewById(R.id.right_ll);
			holder.nameView = (EmojiconTextView) convertView.findViewById(R.id.ntv_name);
			holder.extraView = (EmojiconTextView) convertView.findViewById(R.id.extra);
			convertView.setTag(holder);
		} else {
			holder = (FeedBackMsgHolder) convertView.getTag();
		}
		// 自己发送的消息显示在右侧，其他人的显示在左侧
		if (msg.user != null && activity.currentUser.loginName.equals(msg.user.loginName)) {
			// msgView and avatarView are reassigned on each bind because a recycled row may switch
			// between the left and right layouts.
			holder.msgView = (EmojiconTextView) convertView.findViewById(R.id.ntv_right_msg);
			holder.msgView.setOnLongClickListener(activity.messageLongClickListener);
			holder.avatarView = (CircleNetworkImageView) convertView.findViewById(R.id.user_icon_right);
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.leftLayout.setVisibility(View.GONE);
			// Avatar order for own messages: a drawable held by the activity wins, then the cover
			// path URL with icon_mine as placeholder, then icon_mine alone.
			if (activity.avatar == null) {
				if (!StringUtils.isEmpty(activity.currentUser.coverPath)) {
					holder.avatarView.setDefaultImageResId(R.drawable.icon_mine);
					holder.avatarView.setImageUrl(activity.currentUser.coverPath);
				} else {
					holder.avatarView.setImageResource(R.drawable.icon_mine);
				}
			} else {
				holder.avatarView.setImageDrawable(activity.avatar);
			}
			if (activity.nickName == null) {
				holder.extraView.setVisibility(View.GONE);
			} else {
				holder.extraView.setVisibility(View.VISIBLE);
				holder.extraView.setString(activity.nickName);
			}
		} else {
			// A message with no user always lands here, gets the default avatar and has its name
			// hidden.
			holder.msgView = (EmojiconTextView) convertView.findViewById(R.id.ntv_left_msg);
			holder.msgView.setOnLongClickListener(activity.messageLongClickListener);
			holder.avatarView = (CircleNetworkImageView) convertView.findViewById(R.id.user_icon_left);
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			if (msg.user != null && !StringUtils.isEmpty(msg.user.coverPath)) {
				holder.avatarView.setDefaultImageResId(R.drawable.github);
				holder.avatarView.setImageUrl(msg.user.coverPath);
			} else {
				holder.avatarView.setImageResource(R.drawable.github);
			}
			if (msg.user != null && !StringUtils.isEmpty(msg.user.nickName)) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setString(msg.user.nickName);
			} else {
				holder.nameView.setVisibility(View.GONE);
			}
		}
		// 与上一条消息间隔超过一分钟才显示时间
		if (position == 0 || msg.commitDate - activity.messages.get(position - 1).commitDate > 60000) {
			holder.dateLayout.setVisibility(View.VISIBLE);
			// Example: a previous message at 100000 ms and this one at 170000 ms differ by 70000,
			// so the header shows; at 150000 the 50000 gap hides it.
			holder.dateView.setText(activity.dateFormat.format(Long.valueOf(msg.commitDate)));
		} else {
			holder.dateLayout.setVisibility(View.GONE);
		}
		holder.msgView.setString(msg.msg);
		// markRead is reached again on later binds while isNew stays true, such as after
		// FeedBackMsgMarkTask restores the flag.
		if (msg.isNew) {
			activity.markRead(msg);
		}
		return convertView;
	}
}
