/*
 * Opens the story behind a tapped message. A loading dialog is shown, the message's fragId is
 * looked up through msgManager in the background, and the result picks the next step on the main
 * thread. Code 0 opens OnroadDetailActivity2New with the story. Code 196609 calls the activity's
 * permission dialog and shows the story-deleted toast. A null holder or any other code shows the
 * no-new-content toast.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class MsgListOpenTask extends AsyncTask<Object, Object, ValueHolder<Resfrag>> {
    final MsgListItemClickListener listener;
    final int position;

    MsgListOpenTask(MsgListItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    protected ValueHolder<Resfrag> doInBackground(Object... args) {
        return fetchMessage(args);
    }

    @Override
    protected void onPostExecute(ValueHolder<Resfrag> valueHolder) {
        onOpenResult(valueHolder);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is stored in activity.dialog so onOpenResult can dismiss and clear it.
        listener.activity.dialog = LoadingDialog.create(listener.activity.getSafeContext(),
                listener.activity.getString(R.string.key_passwd_retrieve_443));
        listener.activity.dialog.setDuration(10);
    }

    protected ValueHolder<Resfrag> fetchMessage(Object... params) {
        ValueHolder<Resfrag> holder = null;
        try {
            // Position counts a leading non-data row, so position 1 is msgList index 0. Any
            // exception, an out-of-range index included, leaves holder null.
            ResfragMsg msg = listener.activity.msgList.get(position - 1);
            holder = listener.activity.msgManager.queryResfrag(msg.fragId);
        } catch (Exception e) {
        }
        return holder;
    };

    protected void onOpenResult(ValueHolder<Resfrag> valueHolder) {
        // The dialog is dismissed before any branch, so every outcome closes it.
        if (listener.activity.dialog != null) {
            listener.activity.dialog.dismiss();
            listener.activity.dialog = null;
        }
        if (valueHolder == null) {
            ToastUtils.show(R.string.key_notify_no_new_content);
            return;
        }
        if (valueHolder.code == 0) {
            Resfrag resfrag = valueHolder.value;
            Intent intent = new Intent(listener.activity, OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) resfrag);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            listener.activity.startActivity(intent);
        } else if (valueHolder.code == 196609) {
            listener.activity.showPermissionDialog(position - 1);
            ToastUtils.show(R.string.msg_story_deleted);
        } else {
            ToastUtils.show(R.string.key_notify_no_new_content);
        }
    }
}
