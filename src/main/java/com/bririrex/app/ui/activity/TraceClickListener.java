/*
 * Opens TraceDetailActivity for the row's fragment when a track cover in the activity's list is
 * clicked, passing the caller's name and viewMode along. Only views with id v_cover react, and
 * only while the activity's own resFrag has a track.
 */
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
    final OnroadTravelDetailActivity activity;

    TraceClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_cover:
                if (activity.resFrag.track != null) {
                    // The tag stored under R.id.v_cover must be an Integer index into
                    // itemList.
                    int position = (Integer)v.getTag(R.id.v_cover);
                    Resfrag resFrag = activity.itemList.get(position).fragment;
                    // The extras carry the row's fragment as a Parcelable plus the caller name and
                    // viewMode; SINGLE_TOP reuses a TraceDetailActivity that is already on top
                    // instead of starting another.
                    Intent intent = new Intent(activity, TraceDetailActivity.class);
                    intent.putExtra("extra_resfrag", (Parcelable) resFrag);
                    intent.putExtra("from_which_activity", "OnroadTravelDetailActivity");
                    intent.putExtra("from_which_mode", activity.viewMode);

                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
