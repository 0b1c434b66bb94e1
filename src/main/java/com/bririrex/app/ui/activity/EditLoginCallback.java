/*
 * Runs once the edit action's login check calls back, and opens ShareEditActivity for the trace at
 * the clicked row. The success flag is ignored.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;

import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.sdk.utils.Logger;

class EditLoginCallback extends LoginCallback {

    final TracesItemClickListener clickListener;
    final TraceViewHolder holder;
    EditLoginCallback(TracesItemClickListener clickListener, TraceViewHolder holder) {
        this.clickListener = clickListener;
        this.holder = holder;
    }

    @Override
    public void onResult(boolean success) {
        // holder.position is read when the callback fires, not at click time. The row must still
        // point at the same trace in activity.traces.
        com.bririrex.app.sdk.bz.paiyouq.model.Resfrag mRes = clickListener.activity.traces.get(holder.position);
        Intent intent = new Intent(clickListener.activity, ShareEditActivity.class);
        intent.putExtra("extra_resfrag", (Parcelable) mRes);
        clickListener.activity.startActivity(intent);
        Logger.verbose("TracesActivity", "start to edit resfragment." + mRes.title);
    }
}
