/*
 * Shows a full-width popup at the bottom of the screen with a grid of icon and title cells and a
 * cancel button. show stores the arrays and listener in fields, createView inflates the layout and
 * wires GridPopupAdapter to them, and showPopup opens the PopupWindow. When modeled, the host
 * activity window is dimmed, and GridPopupDismissListener restores it and clears popupWindow on
 * close.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bririrex.app.R;

public class GridPopup {

    /**
     * Null until shown and again after close, which is why dismiss checks it.
     */
    PopupWindow popupWindow;

    int[] icons;
    int[] titles;
    AdapterView.OnItemClickListener itemClickListener;

    private View.OnClickListener gridItemClickListener = new GridPopupItemClickListener(this);

    /**
     * 关闭菜单
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 打开弹窗
     * 
     * */
    public void show(Context context, View anchorView, int[] titles, int[] icons, AdapterView.OnItemClickListener listener,
            boolean modeled) {
        this.titles = titles;
        this.icons = icons;
        this.itemClickListener = listener;
        // Fields must be set first: the adapter built in createView reads icons and titles from
        // this object.
        View menuView = this.createView(context);

        this.showPopup(context, anchorView, menuView, modeled);
    }

    /**
     * 显示弹窗
     * */
    private void showPopup(Context context, View menu, View menuView, boolean modeled) {

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        if (modeled) {
            // Dimming needs the context to be an Activity; see setWindowAlpha.
            this.setWindowAlpha(context, 0.5f);
        }

        popupWindow.setBackgroundDrawable(dw);

        // With a background drawable set, a focusable popup takes key input and closes on outside
        // touches.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.grid_popup_animation);
        popupWindow.setOnDismissListener(new GridPopupDismissListener(this, modeled, context));

        popupWindow.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 添加按钮子布局
     * */
    private View createView(Context context) {
        View view = View.inflate(context, R.layout.grid_popup, null);

        GridView gridView = (GridView) view.findViewById(R.id.popup_grid_view);
        Button bCancel = (Button) view.findViewById(R.id.popup_grid_cancel);
        bCancel.setOnClickListener(new GridPopupCancelListener(this));

        GridPopupAdapter adapter = new GridPopupAdapter(this, context);
        gridView.setAdapter(adapter);
        // Grid cell taps go straight to the caller's listener, with the GridView as parent.
        gridView.setOnItemClickListener(itemClickListener);

        return view;
    }

    /** 窗口渐变 */
    public void setWindowAlpha(Context context, float alpha) {

        // The cast fails with ClassCastException for a non-Activity context.
        Activity activity = (Activity) context;

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;

        activity.getWindow().setAttributes(params);
    }

}
