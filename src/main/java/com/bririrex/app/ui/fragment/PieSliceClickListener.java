/*
 * Highlights the pie slice under the last touch and the matching legend row, then repaints the
 * chart. A click that hits no slice changes nothing.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import org.achartengine.model.SeriesSelection;

import com.bririrex.app.R;

class PieSliceClickListener implements View.OnClickListener {

    final SettingAppStorageFragment fragment;

    PieSliceClickListener(SettingAppStorageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        SeriesSelection seriesSelection = this.fragment.chartView.getCurrentSeriesAndPoint();
        if (seriesSelection != null) {
            // Slices and legend views are matched by index, so the i-th legend view belongs to the
            // i-th series item. Every other item is un-highlighted and its legend background
            // cleared.
            for (int i = 0; i < this.fragment.series.getItemCount(); i++) {
                this.fragment.renderer.getSeriesRendererAt(i)
                        .setHighlighted(i == seriesSelection.getPointIndex());
            }

            for (int i = 0; i < this.fragment.legendViews.size(); i++) {
                this.fragment.legendViews.get(i).setBackgroundDrawable(
                        (i == seriesSelection.getPointIndex()) ? this.fragment.getAppResources()
                                .getDrawable(R.drawable.a_item_bg) : null);
            }

            this.fragment.repaintChart();
        }
    }
}
