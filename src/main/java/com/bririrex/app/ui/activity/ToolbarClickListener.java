/*
 * Toolbar handler that routes the share, edit, download and delete buttons by view id to the
 * matching AlbumThumbActivity action.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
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
        // An empty selection stops every button here with a no_item_selected toast.
        if (activity.selectedItems.isEmpty()) {
            ToastUtils.show(R.string.no_item_selected);
            
            return;
        }
        
        switch (v.getId()) {
        case R.id.lay_share:
            activity.shareSelected();
            
            break;
        case R.id.lay_sel:
            activity.editSelected();
            
            break;
        case R.id.lay_download:
            // Download goes through a confirm dialog instead of acting at once.
            activity.showConfirmDialog();
            
            break;
        case R.id.lay_del:
            activity.deleteSelected();
            
            break;

        // Unknown ids do nothing.
        default:
            break;
        }
    }
}
