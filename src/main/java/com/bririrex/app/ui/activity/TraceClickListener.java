package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

/**
 * 描述：点击轨迹片段进入轨迹详情
 */
class TraceClickListener implements View.OnClickListener {
    /**
     * Opens TraceDetailActivity for the track fragment that was tapped.
     */
    final OnroadTravelDetailActivity activity;

    TraceClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_iscode:
                // Does nothing while the current resfrag has no track.
                if (activity.resfrag.track != null) {
                    // The tag stored under R.id.img_iscode must be an Integer index into
                    // trackResfrags.
                    int position = (Integer)v.getTag(R.id.img_iscode);
                    Resfrag resFrag = activity.trackResfrags.get(position);
                    Intent intent = new Intent(activity, TraceDetailActivity.class);
                    intent.putExtra("extra_resfrag", (Parcelable) resFrag);
                    // Passes the source screen and mode so the detail screen knows where it was
                    // opened from.
                    intent.putExtra("from_which_activity", "OnroadTravelDetailActivity");
                    intent.putExtra("from_which_mode", activity.mode);

                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
