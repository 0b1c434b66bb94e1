/*
 * Opens TraceDetailActivity only when the current story has a track. It passes the story, the
 * caller name "OnroadDetailActivity2New" and the activity's mode as extras, using the single-top
 * flag.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

/**
 * 打开详细轨迹
 */
class TraceDetailClickListener implements View.OnClickListener {
	final OnroadDetailActivity2New activity;
	TraceDetailClickListener(OnroadDetailActivity2New activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if(activity.resFrag.track != null){
			Intent mIntent = new Intent(activity, TraceDetailActivity.class);
			mIntent.putExtra("extra_resfrag", (Parcelable) activity.resFrag);
			mIntent.putExtra("from_which_activity", "OnroadDetailActivity2New");
			mIntent.putExtra("from_which_mode", activity.mode);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(mIntent);
		}
	}
	
}
