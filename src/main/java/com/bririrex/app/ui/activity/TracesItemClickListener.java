/*
 * Shared click handler for the views of a trace row. Each view's tag holds its TraceViewHolder,
 * whose position indexes activity.traces. By view id, it opens the trace detail, toggles the
 * favourite state, starts the login-checked edit flow, or asks to confirm a delete.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

class TracesItemClickListener implements View.OnClickListener {

    final TracesActivity activity;
    TracesItemClickListener(TracesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.resfrag_thumb_imgBtn: {
            TraceViewHolder holder = (TraceViewHolder)v.getTag();
            com.bririrex.app.sdk.bz.paiyouq.model.Resfrag mRes = activity.traces.get(holder.position);

            // The detail screen opens in mode 2 with the map thumbnail size and is started for a
            // result with request code 5.
            Intent intent = new Intent(activity.getBaseContext(),
                    OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) mRes);
            intent.putExtra("extra_show_mode", 2);
            intent.putExtra("extra_image_cache_width", activity.mapWidth);
            intent.putExtra("extra_image_cache_height", activity.mapHeight);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 5);
            break;
        }

        case R.id.trace_like_layout:
        case R.id.enshrine_icon_imgv: {
            TraceViewHolder holder = (TraceViewHolder) v.getTag();
            com.bririrex.app.sdk.bz.paiyouq.model.Resfrag mRes = activity.traces.get(holder.position);

            // The inverse of the current state is requested, and then enshrineByMe and the icon
            // follow whatever isEnshrine reports after the call. They match the model even if the
            // call left it unchanged.
            activity.tracesManager.setEnshrine(mRes, !mRes.isEnshrine());

            if(mRes.isEnshrine()) {
                mRes.enshrineByMe = true;
                holder.enshrineIcon.setImageResource(R.drawable.enshrine_c);
            } else {
                mRes.enshrineByMe = false;
                holder.enshrineIcon.setImageResource(R.drawable.enshrine_n);
            }
            break;
        }

        case R.id.trace_menu_layout:
        case R.id.not_show_btn: {
            // EditLoginCallback gets this listener and the clicked holder, and it opens the editor
            // when checkAndShare calls back.
            ShareUtils.checkAndShare(activity, new EditLoginCallback(this, (TraceViewHolder)v.getTag()));
            break;
        }

        case R.id.trace_media_layout:
        case R.id.delete_record_imgv: {
            // Confirming runs TraceDeleteConfirmListener, which dismisses this dialog itself.
            // Setting cancelable lets the user back out without deleting.
            final com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog confirmDialog = DialogFactory.createWaitingDialog(activity,
                    activity.getString(R.string.traces_delete_confirm));
            final TraceViewHolder holder = (TraceViewHolder)v.getTag();
            confirmDialog.setConfirmListener(new TraceDeleteConfirmListener(this, confirmDialog, holder));
            confirmDialog.cancelable = true;
            confirmDialog.show();
            break;
        }

        // Clicks from any other view id are ignored.
        default:
            break;
        }
    }
}
