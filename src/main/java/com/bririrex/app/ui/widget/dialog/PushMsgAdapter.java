/*
 * Turns a list of push messages into list rows, reusing each row's views through a
 * PushMsgViewHolder stored as the view tag. Type 4 rows parse the message's JSON extension for a
 * position and a time and start an AddressLoadTask that fills the address later. Type 6 rows show
 * a fixed logo and label, hide the address and use the message's creation time.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;

import java.util.List;

import org.json.JSONObject;

class  PushMsgAdapter extends BaseAdapter {
	final PushMsgDialog dialog;

	private List<VPushMsg> msgs;
	Context context;
	
	/**
	 * The list is kept by reference, and getCount and getView read it on every call.
	 */
	public PushMsgAdapter(PushMsgDialog dialog, Context context, List msgs) {
		this.dialog = dialog;
		this.msgs = msgs;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// msgId doubles as the row id.
		return msgs.get(position).msgId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMsgViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.listview_push_msg_item, null);
			holder = new PushMsgViewHolder();
			holder.thumb = (VNetworkImageView) convertView.findViewById(R.id.alarm_list_item_thumb);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_alarm_address);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_alarm_label);
			convertView.setTag(holder);
		}else{
			holder = (PushMsgViewHolder) convertView.getTag();
		}
		final VPushMsg item = msgs.get(position);
		if(item.msgType == 4){
			holder.labelView.setText(dialog.getContext().getString(R.string.jpush_camera_carling));
			JSONObject obj;
			try {
				// A parsed extension is cached on the item as extentObj; on a parse failure an
				// empty object is used, so optDouble below yields NaN and optLong yields 0 instead
				// of throwing.
				obj = new JSONObject(item.extend);
				item.extentObj = obj;
			} catch (Exception e) {
				obj = new JSONObject();
			}
			holder.thumb.setImageResource(R.drawable.carling_default_list_pic);
			double[] posGps = new double[2];
			String[] pos = new String[2];
			// The coordinates go through string form into PositionUtil.parseDms, whose returned
			// array becomes the latitude and longitude pair for AddressLoadTask.
			pos[0] = String.valueOf(obj.optDouble("latitude"));
			pos[1] = String.valueOf(obj.optDouble("longitude"));
			posGps = PositionUtil.parseDms(pos, posGps);
			AddressLoadTask task = new AddressLoadTask(this, posGps, holder);
			// The lookup runs on TaskExecutor and sets the address text only when a non-null
			// result comes back.
			TaskExecutor.execute(task);
			// The time comes from the JSON "time" field, or 0 when it is missing.
			holder.timeView.setText(context.getString(R.string.camera_list_item_update_time) + TimeUtils.formatTime(obj.optLong("time"), false));
		}else if(item.msgType == 6){
			holder.thumb.setImageResource(R.drawable.yunmsg_logo_img);
			// Type 6 has no position, so the address view is hidden and no lookup starts.
			holder.addressView.setVisibility(View.GONE);
			holder.labelView.setText(dialog.getContext().getString(R.string.jpush_watch_camera));
			holder.timeView.setText(context.getString(R.string.camera_list_item_update_time) + TimeUtils.formatDate(item.msgCreatTime, false));
		}
		return convertView;
	}
}
