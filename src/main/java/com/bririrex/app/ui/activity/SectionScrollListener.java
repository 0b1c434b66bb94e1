/*
 * Scrolls the province list to the first entry of the section for the letter the index bar
 * reports. The letter must be non-empty, and a position of -1 means no such section, which leaves
 * the list as it is.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.listview.OnLetterChangedListener;

class SectionScrollListener implements OnLetterChangedListener {
    final ProvinceSelectedActivity activity;
    
    
    SectionScrollListener(ProvinceSelectedActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public void onLetterChanged(String letter) {
        int position = activity.regionAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            activity.provinceListView.setSelection(position);
        }
    }
}
