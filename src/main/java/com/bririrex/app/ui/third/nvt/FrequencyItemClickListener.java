/*
 * Handles a tap in the frequency popup opened by the controller's bit-rate button. Tapping the
 * frequency already in effect does nothing. Otherwise, unless a parameter change is pending, the
 * row is marked selected and action 4 runs with the tapped position.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.SelectableListAdapter;

class FrequencyItemClickListener implements AdapterView.OnItemClickListener {
    final NvtLiveMediaController controller;
    final SelectableListAdapter adapter;

    FrequencyItemClickListener(NvtLiveMediaController controller, SelectableListAdapter adapter) {
        this.controller= controller;
        this.adapter= adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The current frequency's index in valuesStr0to8 is also the row that the popup
        // preselected, so it can be compared directly with the list position.
        if (position != JsonUtils.indexOf(this.controller.item.params.frequency, NvtSettingDeviceParamsFragment.valuesStr0to8)) {
            if (this.controller.paramBusy) {
                ToastUtils.show(R.string.vod_file_sync_handling);
                return;
            }
            this.adapter.setSelectedIndex(position);
            this.controller.runParamTask(4, position, "");
        }
    }
}
