/*
 * Handles taps in CarLivePlayerControl's image-quality list: an index equal to the current file's
 * imageQuality is ignored, any other is highlighted in the picker and sent through sendCommand.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.ui.widget.ColorListAdapter;

/**
 * 图像质量选择监听器
 */
class QualitySelectListener implements AdapterView.OnItemClickListener {

    final CarLivePlayerControl owner;
    final ColorListAdapter picker;

    QualitySelectListener(CarLivePlayerControl owner, ColorListAdapter picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current quality sends nothing. Otherwise the index is sent as command 5.
        if (position == owner.currentFile.imageQuality) {
            return;
        }
        // Only the highlight changes here; currentFile.imageQuality is not updated by this class.
        picker.setSelectedPosition(position);

        owner.sendCommand(5, position, null);
    }
}
