/*
 * Shrinks MineFragment's SIM list when its group collapses: the list gets a fixed height of one
 * header row plus the usual top margin, and the group's arrow turns to point down.
 * ExpandListenerLayout does the reverse on expand.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bririrex.app.R;

class CollapseLayoutListener implements ExpandableListView.OnGroupCollapseListener {
    final MineFragment fragment;

    CollapseLayoutListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        int heightPix = fragment.getResources().
                getDimensionPixelSize(R.dimen.preview_device_head_height);

        // The width fills the parent and the height is one header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPix);

        params.topMargin = fragment.getResources().getDimensionPixelSize(
                R.dimen.preview_list_top_margin);
        // Replacing the params here is what drops the extra height added on expand.
        fragment.simListView.setLayoutParams(params);

        fragment.groupHolders.get(groupPosition).arrowIcon
                .setImageResource(R.drawable.arrow_down_bg);
    }
}
