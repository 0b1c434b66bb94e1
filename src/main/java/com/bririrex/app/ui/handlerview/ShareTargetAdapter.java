/*
 * Lists share types for ShareHandler and opens the screen for the chosen type. Each item view
 * keeps a ShareViewHolder as its tag, holding the position bound to it. A tap first goes through
 * ShareUtils.checkAndShare. A false result dismisses the screen at once; otherwise the
 * ShareAdapterCallback given to it leads to handleItemClick. That method starts the activity for
 * the item's type code and then dismisses the share screen.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.activity.MyJourneyActivity;
import com.bririrex.app.ui.activity.SharingExposureSelectActivity;
import com.bririrex.app.ui.activity.SharingImageSelectActivity;
import com.bririrex.app.ui.activity.SharingVedioSelectActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ShareUtils;

import java.util.HashSet;
import java.util.List;

public class ShareTargetAdapter extends BaseAdapter implements
		View.OnClickListener {
	final ShareHandler handler;

	/**
	 * May be null; getCount and getItemAt then treat the list as empty.
	 */
	List<ShareType> items;
	/**
	 * Only the item at this position is drawn with its icon enabled.
	 */
	int selectedPosition;
	/**
	 * Gains one entry for each holder created in getView; recycled views add none.
	 */
	HashSet<ShareViewHolder> holders = new HashSet<>();

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ShareTargetAdapter(ShareHandler handler, List items,
			int selectedPosition) {
		this.handler = handler;
		this.items = items;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public void onClick(View v) {
		// A false return closes the share screen without opening anything; otherwise the opening
		// is left to ShareAdapterCallback.
		if (!ShareUtils.checkAndShare(handler.activity,
				new ShareAdapterCallback(this, v))) {
			handler.dismissAndReturn();
		}
	}
	
	public void handleItemClick(View v) {

		// The position comes from the holder tag set in getView, so it is the row last bound to
		// this view.
		int position = ((ShareViewHolder) v.getTag()).position;
		Intent intent;
		// The type is looked up in ShareHandler's static shareList, not in this adapter's items,
		// so both must list types in the same order for the right screen to open.
		switch (ShareHandler.shareList.get(position).type) {
		case 0:
            intent = new Intent(handler.activity,
                    SharingImageSelectActivity.class);
            intent.putExtra("select_inter_editpage", true);
            // CLEAR_TOP reuses an existing instance of the picker in the task and closes the
            // activities above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            handler.activity.startActivity(intent);
			break;
		case 1:
            intent = new Intent(handler.activity,
                    SharingVedioSelectActivity.class);
            intent.putExtra("select_inter_editpage", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            handler.activity.startActivity(intent);
			break;
		case 2:
			// Clears the device connect callback before the journey screen opens.
			DeviceConnector
					.setConnectCallback((LevelHolder) null);
			intent = new Intent(handler.activity, MyJourneyActivity.class);
			intent.putExtra("IS_JUMP_FROM_SHARE", true);
			handler.activity.startActivity(intent);
			break;
		case 3:
            intent = new Intent(handler.activity,
                    SharingExposureSelectActivity.class);
            intent.putExtra("select_inter_editpage", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            handler.activity.startActivity(intent);
			break;
		case 4:
			// Type 4 opens event creation directly when a temporary contact exists, and asks for
			// phone verification first otherwise.
			if (handler.hasTemporaryContact()) {
				handler.openCreateEvent();
			} else {
				handler.openVerifyPhone();
			}
			break;
		}

		// Runs for every type code, including any value not matched above.
		handler.dismissAndReturn();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ShareType getItemAt(int position) {
		// Returns null for a null list or an out-of-range index; for example, position 3 with
		// three items gives null.
		if (items == null || position < 0 || items.size() <= position)
			return null;

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder = null;
		// A new view gets its holder, tag and click listener once; a recycled view reuses them and
		// is only rebound below.
		if (convertView == null) {
			holder = new ShareViewHolder(this);
			holder.rootView = View.inflate(handler.context,
					R.layout.share_target_item, null);
			holder.titleView = (TextView) holder.rootView
					.findViewById(R.id.text_item);
			holder.iconView = (ImageView) holder.rootView
					.findViewById(R.id.icon_item);
			convertView = holder.rootView;
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
			holders.add(holder);

		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled view may have shown another position.
		holder.position = position;
		if (position == selectedPosition) {
			holder.iconView.setEnabled(true);
		} else {
			holder.iconView.setEnabled(false);
		}
		holder.titleView.setText(getItemAt(position).title);
		holder.iconView.setImageResource(getItemAt(position).iconRes);

		return convertView;
	}
}
