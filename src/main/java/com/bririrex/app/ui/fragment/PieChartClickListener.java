/*
 * Highlights the tapped pie slice and mirrors the choice in the legend and caption. The point
 * index of the chart's current selection drives the renderer highlight, the legend backgrounds,
 * the label text and the colour swatch, after which the chart is repainted.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bririrex.app.R;

import org.achartengine.model.SeriesSelection;

class PieChartClickListener implements View.OnClickListener {
    final SettingDeviceStorageFragment fragment;

    PieChartClickListener(SettingDeviceStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SeriesSelection seriesSelection = this.fragment.chartView.getCurrentSeriesAndPoint();
        // If the chart reports no selection, nothing changes.
        if (seriesSelection != null) {
            int seriesIndex = seriesSelection.getPointIndex();
            for (int k = 0; k < this.fragment.series.getItemCount(); k++) {
                this.fragment.renderer.getSeriesRendererAt(k).setHighlighted(k == seriesIndex);
            }
            // Legend views are matched to slices by list position, so legendViews must follow
            // series order. For example, a selected point index of 2 gives only the third legend
            // view a background.
            for (int i = 0; i < this.fragment.legendViews.size(); i++) {
                View legend = this.fragment.legendViews.get(i);
                Drawable drawable;
                if (i == seriesSelection.getPointIndex()) {
                    drawable = this.fragment.getAppResources().getDrawable(R.drawable.progressbar_bg_large);
                } else {
                    drawable = null;
                }
                legend.setBackgroundDrawable(drawable);
            }
            this.fragment.chartLabel.setText(this.fragment.series.getCategory(seriesIndex) + " " + this.fragment.valueFormat.format(this.fragment.series.getValue
                (seriesIndex)));
            this.fragment.chartIcon.setBackgroundColor(this.fragment.renderer.getSeriesRendererAt(seriesIndex).getColor());
            this.fragment.chartView.repaint();
        }
    }
}
