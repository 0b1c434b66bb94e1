package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 工具栏按钮监听器
 */
class ToolbarClickListener implements View.OnClickListener {
    final AlbumThumbActivity activity;
    
    ToolbarClickListener(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Every toolbar action needs at least one selected item. With none, a toast is shown and
        // no action runs.
        if (activity.selectedItems.isEmpty()) {
            ToastUtils.show(2131165370);
            
            return;
        }
        
        // Only these four ids act. 2131624369 asks for confirmation first, while 2131624370
        // deletes directly. Other ids do nothing.
        switch (v.getId()) {
        case 2131624365:
            activity.shareSelected();
            
            break;
        case 2131624366:
            activity.editSelected();
            
            break;
        case 2131624369:
            activity.showConfirmDialog();
            
            break;
        case 2131624370:
            activity.deleteSelected();
            
            break;

        default:
            break;
        }
    }
}
