/*
 * Login callback for the delete item of StoryMenuClickListener; it reaches the activity through
 * that listener and passes the current story to deleteResfrag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 故事操作方法的回调
 */
class StoryActionCallback extends LoginCallback {
    final StoryMenuClickListener parent;
    
    StoryActionCallback(StoryMenuClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onResult(boolean result) {
        parent.activity.deleteResfrag(parent.activity.resFrag);
    }
}
