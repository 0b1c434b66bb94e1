/*
 * Grows MineFragment's SIM list when its group expands so every device row fits without scrolling
 * inside the list, then points the group's arrow up. The height comes from header size, child
 * count and divider height; CollapseLayoutListener shrinks it again.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

class ExpandListenerLayout implements ExpandableListView.OnGroupExpandListener {
    final MineFragment fragment;

    ExpandListenerLayout(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Reads the child count of group 0 whatever groupPosition is, which fits the adapter's
        // single group.
        int childCount = fragment.simAdapter.getChildrenCount(0);
        int headHeightPix = fragment.getResources().getDimensionPixelSize(
                R.dimen.preview_device_head_height);
        int dividerHeightPix = fragment.simListView.getDividerHeight();
        // One header for the group plus one header height and one divider per child; e.g. header
        // 60px, 3 children, divider 2px gives 60 + 180 + 6 = 246px.
        int height = headHeightPix + headHeightPix * childCount + dividerHeightPix * childCount;
        Logger.log(
                "MineFragment",
                "childCount:" + childCount + "  heightPix:" + headHeightPix + " dividerHeight:"
                        + dividerHeightPix + " height:" + height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = fragment.getResources().getDimensionPixelSize(
                R.dimen.preview_list_top_margin);
        fragment.simListView.setLayoutParams(params);
        fragment.groupHolders.get(groupPosition).arrowIcon
                .setImageResource(R.drawable.arrow_up_bg);
    }
}
