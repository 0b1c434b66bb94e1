/*
 * Holds a dimmed, focusable popup built from center_img_layout; the constructor inflates the view,
 * creates the popup and wires the image click, and callers then drive it through showDialog,
 * hideDialog and isDialogShowing. The lifecycle callbacks and restoreState do nothing.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;

/**
 * 对屏幕中间显示内容的RootView
 */
public class CenterImgHandler extends AbsHandlerView {
    private com.bririrex.app.ui.widget.dialog.DimPopupWindow dialog;
    private View     rootView;
    private Activity activity;

    public CenterImgHandler(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the view lives only inside the popup and is never added to
        // this layout.
        rootView = View.inflate(activity, R.layout.center_img_layout, null);
        dialog = new com.bririrex.app.ui.widget.dialog.DimPopupWindow(activity, rootView);
        dialog.setDimBackground(true);
        dialog.setDimEnabled(true);
        dialog.setFocusable(true);
        bindClose();
    }

    private void bindClose() {
        // The click listener is given this handler, so it can reach the popup through it.
        rootView.findViewById(R.id.avi_img_id).setOnClickListener(new CenterImgClickListener(CenterImgHandler.this));
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onShow() {
    }
    
    /**
     * 隐藏弹窗
     */
    public void hideDialog(){
        dialog.dismiss();
    }

    /**
     * 显示弹窗
     */
    public void showDialog(){
        dialog.showDelayed();
    }
    
    /**
     * 返回弹窗是否已显示
     */
    public boolean isDialogShowing(){
        return dialog.isShowing();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
    }
}
