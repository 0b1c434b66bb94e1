/*
 * Loads the story fragment linked from activity.pushMsg and opens the matching detail screen.
 * queryFrag runs on a background thread and returns null for any nonzero code; openFrag runs on
 * the UI thread, hides the loading view in every case, and opens nothing when the result is null.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;

class PushFragQueryTask extends AsyncTask {

    final PushMsgDetailActivity activity;

    PushFragQueryTask(PushMsgDetailActivity pActivity) {
        activity = pActivity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryFrag(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        openFrag((Resfrag) result);
    }

    protected Resfrag queryFrag(Object... params) {
        ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager.queryResfrag(
                activity.pushMsg.getMsgLinkStoryId());
        if (valueHolder.code == 0) {
            return (Resfrag) valueHolder.value;
        } else {
            Logger.error("PushMsgDetailActivity", "querySingleFrag farld");
            return null;
        }

    }

    protected void openFrag(Resfrag result) {
        // Hidden before the null check, so a failed query still clears the loading state.
        activity.loadingView.setVisibility(View.GONE);
        if (result != null) {
            // storyShowType 2 opens OnroadTravelDetailActivity with request code 5 so a result
            // comes back; every other value opens OnroadDetailActivity2New without one.
            switch (result.storyShowType) {
                case 2:
                    Intent intent = new Intent(activity, OnroadTravelDetailActivity.class);
                    intent.putExtra("extra_resfrag", (Parcelable) result);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivityForResult(intent, 5);
                    break;
                default:
                    Intent intent2 = new Intent(activity, OnroadDetailActivity2New.class);
                    intent2.putExtra("extra_resfrag", (Parcelable) result);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent2);
                    break;
            }
        }
    }
}
