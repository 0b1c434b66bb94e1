/*
 * Handles a tap in the resolution popup opened by the controller's resolution button. When
 * resolutionSupport is 0, position 0 is refused with a toast, and tapping the resolution already
 * in effect does nothing. Otherwise, unless a change is pending, the row is marked selected and
 * action 5 runs with the tapped position.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.SelectableListAdapter;

class ResolutionItemClickListener implements AdapterView.OnItemClickListener {
    final NvtLiveMediaController controller;
    final SelectableListAdapter adapter;

    ResolutionItemClickListener(NvtLiveMediaController controller, SelectableListAdapter adapter) {
        this.controller= controller;
        this.adapter= adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.controller.item.params.resolutionSupport == 0 && position == 0) {
            ToastUtils.show(R.string.resolution_disable);
        } else if (position != JsonUtils.indexOf(this.controller.item.params.resolution, NvtSettingDeviceParamsFragment.valuesStr0to5)) {
            if (this.controller.paramBusy) {
                ToastUtils.show(R.string.vod_file_sync_handling);
                return;
            }
            this.adapter.setSelectedIndex(position);
            this.controller.runParamTask(5, position, "");
        }
    }
}
