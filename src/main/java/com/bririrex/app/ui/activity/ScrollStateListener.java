package com.bririrex.app.ui.activity;

import java.text.MessageFormat;

import com.bririrex.app.ui.handlerview.OnSelectChangeListener;

class ScrollStateListener implements OnSelectChangeListener {
    final AlbumThumbActivity2New activity;
    
    ScrollStateListener(AlbumThumbActivity2New activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int selectedCount, boolean animating, boolean firstRowSelected) {
        // Count text and action buttons update on every callback. updateEditMode runs only when
        // the animating flag changes.
        activity.firstRowSelected = firstRowSelected;
        // The count is inserted into the string resource pattern by MessageFormat.
        String txtDetail = MessageFormat.format(activity.getString(2131165497),
                selectedCount);
        activity.selectedCountText.setText(txtDetail);
        activity.updateActionButtons();
        
        if (activity.animating != animating) {
            activity.animating = animating;
            activity.updateEditMode();
        }
    }
}
