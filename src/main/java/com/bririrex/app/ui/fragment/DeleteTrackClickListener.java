/*
 * Handles the confirm button of a delete dialog. It closes the dialog, clamps the saved row index
 * into the fragment's list and deletes that entry through the track manager. The fragment then
 * gets the result and the clamped index.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteTrackClickListener implements View.OnClickListener {

    final MyJourneyFragment fragment;

    final ConfirmCancelDialog dialog;
    // 选中项位置
    final int index;

    DeleteTrackClickListener(MyJourneyFragment fragment, ConfirmCancelDialog dialog, int index) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The early return on an empty list keeps the clamp below from producing -1 for get().
        if (fragment.resfrags.isEmpty()) {
            return;
        }
        // 位置越界时调整到有效范围内
        int tmpSel = this.index;
        // For example, index 5 with 3 entries becomes 2, and -1 becomes 0.
        if (tmpSel >= fragment.resfrags.size()) {
            tmpSel = fragment.resfrags.size() - 1;
        } else if (tmpSel < 0) {
            tmpSel = 0;
        }

        // 删除
        Resfrag fragToRemove = fragment.resfrags.get(tmpSel);
        int result = fragment.trackManager.deleteTrack(fragToRemove);
        fragment.handleRemoveResult(result, tmpSel);
    }
}
