/*
 * Loads a device's events in the background. When the result arrives it shows either the event
 * list with a summary line, or the empty layout. The activity comes back through WeakAsyncTask's
 * getTarget, and the loader reads static fields of that activity class.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.DeviceEvent;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.List;

class DeviceEventLoadTask extends WeakAsyncTask<DevRemoteEventDetailShowActivity> {
    public DeviceEventLoadTask(DevRemoteEventDetailShowActivity target) {
        super(target);
    }

    @Override
    protected Object doInBackground(Object[] obj) {
        return loadEvents(obj);
    }

    @Override
    protected void onResult(Object obj) {
        DevRemoteEventDetailShowActivity target = getTarget();
        // The cast relies on doInBackground returning the List from loadEvents. A null result
        // would throw at size().
        List<DeviceEvent> dayEvents = (List<DeviceEvent>)obj;
        if(dayEvents.size() != 0){
        	// 有事件时显示事件列表
        	target.eventList.setVisibility(View.VISIBLE);
        	target.emptyLayout.setVisibility(View.GONE);
            target.eventAdapter.setEvents(dayEvents);
            // The summary takes the time of element 0, so it reflects whichever event
            // getDeviceEvents puts first.
            DeviceEvent event = dayEvents.get(0);
            target.statusText.setText(target.getString(R.string.device_event_summary_format,
                    TimeUtils.formatTime(event.time, true)));
        }
        else {
        	target.eventList.setVisibility(View.GONE);
        	target.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the static vodManager and device of the activity class, so both must be set before
     * the task runs.
     */
    protected List<DeviceEvent> loadEvents(Object[] obj) {
        return DevRemoteEventDetailShowActivity.vodManager.getDeviceEvents(DevRemoteEventDetailShowActivity.deviceInfo.uuid);
    }

}
