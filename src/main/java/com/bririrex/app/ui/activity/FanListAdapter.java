/*
 * Shows the activity's list of attentions as fan rows. getView inflates or recycles a row with its
 * FanViewHolder, points the holder at the current attention, and then runs three binders in order:
 * profile text and icons, the follow action, and the designation styling. The holder's attention
 * field is what the row's click listener and the follow tasks later act on, so it must be
 * refreshed on every bind.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.sdk.utils.StringUtils;

class FanListAdapter extends BaseAdapter {
	final UserFansActivity activity;

	FanListAdapter(UserFansActivity fanshomepageactivity) {
		super();
		activity = fanshomepageactivity;
	}

	@Override
	public int getCount() {
		// Reads UserFansActivity.attentions directly; the activity owns the list and notifies
		// after changing it.
		return activity.attentions.size();
	}

	@Override
	public Object getItem(int i) {
		return activity.attentions.get(i);
	}

	@Override
	public long getItemId(int i) {
		return (long) i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		FanViewHolder fanitemholder = null;
		Attention attention = activity.attentions.get(i);
		if (view == null) {
			fanitemholder = new FanViewHolder();
			view = View.inflate(activity, R.layout.fan_list_item, null);
			fanitemholder.avatar = (CircleNetworkImageView) view
					.findViewById(R.id.fan_avatar);
			fanitemholder.nickName = (EmojiconTextView) view
					.findViewById(R.id.fan_nick_name);
			fanitemholder.description = (EmojiconTextView) view
					.findViewById(R.id.fan_description);
			fanitemholder.designationIcon = (ImageView) view
					.findViewById(R.id.fan_designation_icon);
			fanitemholder.sexIcon = (ImageView) view
					.findViewById(R.id.fan_sex_icon);
			fanitemholder.actionButton = (ImageView) view
					.findViewById(R.id.fan_action_button);
			fanitemholder.actionText = (TextView) view
					.findViewById(R.id.action_text);
			fanitemholder.actionLayout = (LinearLayout) view
					.findViewById(R.id.fan_action_layout);
			// One listener per inflated row. The holder is also put on the action layout's tag, so
			// the clicked view leads back to its row data.
			fanitemholder.actionLayout.setOnClickListener(new FanAttentionClickListener(
					activity));
			fanitemholder.actionLayout.setTag(fanitemholder);
			view.setTag(fanitemholder);
		} else {
			fanitemholder = (FanViewHolder) view.getTag();
		}
		// Set before binding on every call, because a recycled holder still points at the
		// attention of its previous row.
		fanitemholder.attention = attention;
		bindInfo(fanitemholder, attention);
		bindAction(fanitemholder);
		bindDesignation(fanitemholder, attention);
		return view;
	}

	private void bindInfo(FanViewHolder holder, Attention attention) {
		if (!StringUtils.isEmpty(attention.nickName)) {
			holder.nickName.setString(attention.showNickName());
		} else {
			// Falls back to placeholder strings when the nickname or signature is empty, so a
			// recycled row never shows old text.
			holder.nickName.setString(activity.getString(R.string.anonymous_user));
		}

		if (!StringUtils.isEmpty(attention.des)) {
			holder.description.setString(attention.des);
		} else {
			holder.description.setString(activity.getString(R.string.signature_empty_hint));
		}

		if (!StringUtils.isEmpty(attention.coverPath)) {
			holder.avatar.setImageUrl(attention.coverPath);
		} else {
			holder.avatar.setImageResource(R.drawable.avatar_default);
		}

		// Sex code 2 shows the female icon and 1 shows the male icon. Any other value hides the
		// icon.
		if (attention.sex == 2) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setImageResource(R.drawable.gender_female);
		} else if (attention.sex == 1) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setImageResource(R.drawable.gender_male);
		} else {
			holder.sexIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the whole action area when the row is the signed-in user. Otherwise the row shows its
	 * state by attentionType: 1 shows "follow" on the viewer's own fans list and "followed"
	 * elsewhere, 2 shows "followed" with the mutual background, and any other type shows "follow".
	 */
	public void bindAction(FanViewHolder holder) {
		if (SdkManager.getInstance().userManager.getCurrentUser() != null
				&& holder.attention.id == SdkManager.getInstance().userManager.getCurrentUser().id) {
			holder.actionLayout.setVisibility(View.GONE);
			holder.actionText.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
		} else {
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.actionText.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);

			switch (holder.attention.attentionType) {
			case 1:
				if (activity.isSelf) {
					holder.actionText.setText(R.string.action_follow);
					holder.actionText.setTextColor(activity.getResources().getColor(
							R.color.follow_action_text));
					holder.actionButton.setBackgroundResource(R.drawable.attention_add_bg);
					break;
				}
				holder.actionText.setText(R.string.action_followed);
				holder.actionText.setTextColor(activity.getResources().getColor(
						R.color.text_muted));
				holder.actionButton.setBackgroundResource(R.drawable.attention_followed_bg);
				break;
			case 2:
				holder.actionText.setText(R.string.action_followed);
				holder.actionText.setTextColor(activity.getResources().getColor(
						R.color.text_muted));
				holder.actionButton.setBackgroundResource(R.drawable.attention_mutual_bg);
				break;
			default:
				holder.actionText.setText(R.string.action_follow);
				holder.actionText.setTextColor(activity.getResources().getColor(
						R.color.follow_action_text));
				holder.actionButton.setBackgroundResource(R.drawable.attention_add_bg);
				break;
			}
		}
	}

	private void bindDesignation(FanViewHolder holder, Attention attention) {
		// -1 marks "no designation"; the > 0 checks below rely on this, since resource ids are
		// positive.
		int designationValue = -1;
		int designationIcon = -1;

		if (attention != null) {
			int t = attention.getShowDesignationType();
			// Only designation type 5 gets the team icon and nickname colour; every other type,
			// and a null attention, falls through to the hidden icon and common colour.
			switch (t) {
			case 5:
				designationValue = R.color.designation_team_color;
				designationIcon = R.drawable.designation_team_icon;
				break;
			}
		}

		if (designationIcon > 0) {
			holder.designationIcon.setVisibility(View.VISIBLE);
			holder.designationIcon.setImageResource(designationIcon);
		} else {
			holder.designationIcon.setVisibility(View.GONE);
		}

		if (designationValue > 0) {
			holder.nickName.setTextColor(activity.getResources().getColor(
					designationValue));
		} else {
			holder.nickName.setTextColor(activity.getResources().getColor(
					R.color.text_common));
		}
	}
}
