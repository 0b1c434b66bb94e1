/*
 * Supplies a list view with device events. setEvents replaces the backing list and refreshes the
 * view. getView inflates a row or reuses one, then sets its icon, description and time from the
 * event at that position. The icon and the text are both chosen by eventType: codes 0 to 9 map to
 * string and drawable resources, and any other code leaves the reused row's earlier icon and text
 * in place.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.DeviceEvent;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

class DeviceEventListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before any events are set. setEvents stores the caller's
     * list by reference.
     */
    private List<DeviceEvent> events           = new ArrayList<DeviceEvent>();
    
    private Context                context;
    final DevRemoteEventDetailShowActivity activity;

    
    public DeviceEventListAdapter(DevRemoteEventDetailShowActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * A null list is ignored, which keeps the current rows and skips the refresh. Any non-null
     * list replaces the data, including an empty one.
     */
    public void setEvents(List<DeviceEvent> glses) {
        if (glses != null) {
            this.events = glses;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DeviceEventViewHolder eHolder = null;
        // On first inflation the holder is stored as the row's tag. Recycled rows then read it
        // back and skip findViewById, so every convertView from this adapter carries a
        // DeviceEventViewHolder.
        if (convertView == null) {
            eHolder = new DeviceEventViewHolder(activity);

            convertView = View.inflate(context, R.layout.device_event_item, null);
            eHolder.icon = (ImageView)convertView.findViewById(R.id.device_event_icon);
            eHolder.timeView = (TextView)convertView.findViewById(R.id.device_event_time_view);
            eHolder.descView = (TextView)convertView.findViewById(R.id.desc_view);
            convertView.setTag(eHolder);
        }
        else {
            eHolder = (DeviceEventViewHolder)convertView.getTag();
        }

        DeviceEvent event = events.get(pos);
        setEventIcon(event, eHolder);
        setEventText(event, eHolder);
        // The time uses TimeUtils.formatTime with the flag true, the same call DeviceEventLoadTask
        // uses for its summary line.
        eHolder.timeView.setText(TimeUtils.formatTime(event.time, true));

        return convertView;
    }

    /**
     * Each event type from 0 to 9 has its own description string. A type outside that range
     * matches no case, so a reused row keeps its previous text and a new row keeps the layout's
     * text.
     */
    private void setEventText(DeviceEvent event, DeviceEventViewHolder eHolder) {
        switch (event.eventType) {
            case 0:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_0));
            break;
            case 1:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_1));
            break;
            case 2:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_2));
            break;
            case 3:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_3));
            break;
            case 4:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_4));
            break;
            case 5:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_5));
            break;
            case 6:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_6));
            break;
            case 7:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_7));
            break;
            case 8:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_8));
            break;
            case 9:
            eHolder.descView.setText(context.getString(R.string.device_event_desc_9));
            break;
        }
    }

    /**
     * Several types share a drawable: 0, 2, 4 and 8 use the default icon, while 3 and 7 both use
     * icon 3. Types 1, 5, 6 and 9 each have their own icon, and any unlisted type leaves the old
     * image.
     */
    private void setEventIcon(DeviceEvent event, DeviceEventViewHolder eHolder) {
        switch (event.eventType) {
            case 0:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_default);
            break;
            case 1:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_1);
            break;
            case 2:
            case 8:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_default);
            break;
            case 3:
            case 7:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_3);
            break;
            case 4:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_default);
            break;
            case 5:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_5);
            break;
            case 6:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_6);
            break;
            case 9:
            eHolder.icon.setImageResource(R.drawable.device_event_icon_9);
            break;
        }
    }
}
