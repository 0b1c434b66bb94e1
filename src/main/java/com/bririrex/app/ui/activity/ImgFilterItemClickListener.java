package com.bririrex.app.ui.activity;

import android.graphics.ColorMatrix;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.widget.LinearLayoutForListView.OnItemClickListener;

/**
 * Applies the tapped filter to the GPU image view and moves the highlight from the previously
 * selected row to the tapped one. A tap on the row that is already selected does nothing.
 */
class ImgFilterItemClickListener implements OnItemClickListener {
    final ImgFilterActivity activity;

    ImgFilterItemClickListener(ImgFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        if (this.activity.selectedIndex != position) {
            this.activity.selectedIndex = position;
            // selectedFilter is taken from filterList at the same index that createFilter
            // receives.
            this.activity.gpuImageView.setColorFilter(ImgFilterActivity.createFilter(this.activity, position));
            this.activity.selectedFilter =
                            this.activity.filterList
                                            .get(this.activity.selectedIndex);
            // The previous row goes back to the theme's normal background; the null check skips
            // this when no row has been selected yet.
            if (this.activity.selectedView != null) {
                this.activity.selectedView.findViewById(R.id.filter_item_bg)
                                .setBackgroundColor(
                                                this.activity.getResources().getColor(
                                                                SdkConfig.isDarkTheme() ? R.color.filter_item_bg_night
                                                                                : R.color.filter_item_bg));
            }

            view.findViewById(R.id.filter_item_bg).setBackgroundColor(this.activity.selectedColor);
            this.activity.selectedView = view;
        }

    }
}
