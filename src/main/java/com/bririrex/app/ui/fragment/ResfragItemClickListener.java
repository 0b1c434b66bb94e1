/*
 * Opens the detail screen for a tapped saved record, picking the activity by the record's
 * storyShowType.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;

class ResfragItemClickListener implements AdapterView.OnItemClickListener {
    final CollectOnroadFragment fragment;

    ResfragItemClickListener(CollectOnroadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of visibleResfrags, so position 1 maps to element 0.
        Resfrag item = fragment.visibleResfrags.get(position - 1);
        Intent intent;

        switch (item.storyShowType) {
        case 2:// 轨迹回放
            // This branch builds its intent from fragment.activity, while the default branch uses
            // fragment.activity3.
            intent = new Intent(fragment.activity, OnroadTravelDetailActivity.class);
            // The cast needs Resfrag to implement Parcelable at runtime; otherwise a
            // ClassCastException is thrown.
            intent.putExtra("extra_resfrag", (Parcelable) item);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivityForResult(intent, 5);
            break;
        default:// 图文简报
            intent = new Intent(fragment.activity3, OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) item);
            // Local records get extra_show_mode 5 and others get 6. Both branches use request code
            // 5 and FLAG_ACTIVITY_SINGLE_TOP.
            if(item.isLocalResFrag()) {
                intent.putExtra("extra_show_mode", 5);
            }else {
                intent.putExtra("extra_show_mode", 6);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivityForResult(intent, 5);
            break;
        }
    }
}
