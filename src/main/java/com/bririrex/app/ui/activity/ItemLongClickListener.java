/*
 * Long-press handler that enters selection mode starting from the pressed view. Returning true
 * consumes the press, so no click follows it.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * 缩略图长按监听器
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final AlbumThumbActivity activity;
    
    ItemLongClickListener(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View v) {
        activity.enterSelectionMode(v);
        
        return true;
    }
}
