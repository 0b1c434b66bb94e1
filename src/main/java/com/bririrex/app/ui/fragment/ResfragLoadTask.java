/*
 * Loads the newest or cached track record in the background and shows or hides MineFragment's
 * journey entry with it. A record with a track shows the entry and divider and binds the drive
 * report; a null record or one with no track hides both.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.task.SimpleTask;

class ResfragLoadTask extends SimpleTask {
    final MineFragment fragment;

    ResfragLoadTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(Object result) {
        updateTrackView((Resfrag) result);
    }

    @Override
    protected Object doInBackground(Object arg) {
        return loadResfrag(arg);
    }

    protected Resfrag loadResfrag(Object arg) {
        return fragment.trackManager.getLatestOrCached();
    }

    protected void updateTrackView(Resfrag result) {
        if (result != null && result.track != null) {
            fragment.journeyEntry.setVisibility(View.VISIBLE);
            fragment.bottomDivider.setVisibility(View.VISIBLE);
            // The report is bound only in the visible case; hiding keeps its last binding.
            fragment.driveReportView.bindTrack(result);
        } else {
            fragment.journeyEntry.setVisibility(View.GONE);
            fragment.bottomDivider.setVisibility(View.GONE);
        }
    }
}
