/*
 * Handles confirmation in the delete dialog. It deletes the trace at the clicked row through
 * tracesManager, removes it from the list, and closes the screen once no traces remain.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class TraceDeleteConfirmListener implements View.OnClickListener {

    final TracesItemClickListener clickListener;
    final ConfirmCancelDialog dialog;
    final TraceViewHolder holder;
    TraceDeleteConfirmListener(TracesItemClickListener clickListener, ConfirmCancelDialog dialog, TraceViewHolder holder) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The adapter is marked invalid before the list shrinks and notified after it.
        clickListener.activity.adapter.notifyDataSetInvalidated();
        // Deletion must come before removal, because both use the same index read from
        // holder.position at confirm time.
        clickListener.activity.tracesManager.deleteTrack(clickListener.activity.traces.get(holder.position));
        clickListener.activity.traces.remove(holder.position);
        if(clickListener.activity.traces.isEmpty()){
            clickListener.activity.finish();
        }
        clickListener.activity.adapter.notifyDataSetChanged();
    }
}
