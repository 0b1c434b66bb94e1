/*
 * Runs after the share check that TrackClickListener starts. It looks up the Resfrag at the
 * clicked holder's position in the activity's traces and starts ShareEditActivity with that item
 * as the "extra_resfrag" extra. It then logs the title and finishes TracksActivity.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.LoginCallback;

class TrackEditCallback extends LoginCallback {

    final TrackViewHolder tag;
    final TrackClickListener owner;
    TrackEditCallback(TrackClickListener trackClickListener, TrackViewHolder holder) {
        super();
        owner = trackClickListener;
        tag = holder;
    }

    @Override
    public void onResult(boolean isValid) {
        Resfrag resfrag = owner.activity.traces.get(tag.position);
        Intent intent = new Intent(owner.activity, ShareEditActivity.class);
        // The cast needs the Resfrag to be Parcelable at runtime; otherwise it throws
        // ClassCastException.
        intent.putExtra("extra_resfrag", (Parcelable) resfrag);//向下一个Activity传值
        owner.activity.startActivity(intent); 

        Logger.debug("TracksActivity", "start to edit resfragment."+resfrag.title);
        owner.activity.finish();
    }
}
