/*
 * Update listener for AlbumThumbActivity2New that keeps allSelected, the selected-count title and
 * the select-all button in step with each result.
 */
package com.bririrex.app.ui.activity;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.ui.handlerview.OnUpdateResultListener;

class ScrollStateListener implements OnUpdateResultListener {
    final AlbumThumbActivity2New activity;
    
    ScrollStateListener(AlbumThumbActivity2New activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int selectedCount, boolean animating, boolean firstRowSelected) {
        activity.allSelected = firstRowSelected;
        // selectedCount fills the placeholder in selected_count_format.
        String txtDetail = MessageFormat.format(activity.getString(R.string.selected_count_format),
                selectedCount);
        activity.titleText.setText(txtDetail);
        activity.updateSelectAllButton();
        
        // onHidden runs only when animating differs from the stored editing flag, not on every
        // result.
        if (activity.editing != animating) {
            activity.editing = animating;
            activity.onHidden();
        }
    }
}
