/*
 * A PopupWindow that shows at the bottom of the host activity's window and dims that window while
 * it is open. All three show overrides ignore their anchor, offset and gravity and only post a
 * message to the weak handler. Handling that message dims the window to dimAmount and then shows
 * the popup through the superclass at the bottom of the decor view. The popup is its own dismiss
 * listener, so onDismiss restores full window alpha and forwards to the OperationCallback given to
 * setDismissListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

public class BottomDialog extends PopupWindow implements PopupWindow.OnDismissListener {
    private View contentView;
    /**
     * Set by setDimBackground; true also makes the popup outside-touchable and gives it the dim
     * background drawable.
     */
    boolean dimBackground = false;
    /**
     * Gates every write to the activity window's alpha; when false, neither showing nor dismissing
     * changes it.
     */
    private boolean dimEnabled = true;
    /**
     * Window alpha applied while the popup is shown; 0.5 halves the activity's opacity until
     * onDismiss sets it back to 1.
     */
    float dimAmount = 0.5f;
    Activity activity;
    OperationCallback dismissListener;
    private WeakHandler<BottomDialog> handler = new WeakHandler<BottomDialog>(BottomDialog.this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by sendUpdateMessage, so the show happens when this message is handled, not
                // during the call to showAtLocation or showAsDropDown.
                case 6688:
                    // dim the activity, then show the popup at the bottom of its window
                    setBackgroundAlpha(dimAmount);
                    // Calls the superclass directly, because this class's own showAtLocation would
                    // only post this message again.
                    BottomDialog.super.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
            }
        }

    };

    public BottomDialog(Activity activity, View contentView) {
        this.activity = activity;
        setAnimationStyle(R.style.ani_popupWindow);
        // Full width, content height; the fullscreen constructor uses full height instead.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        this.contentView = contentView;
        // Goes through super because this class's setOnDismissListener override ignores its
        // argument; the popup itself receives the dismiss event.
        super.setOnDismissListener(this);
    }
    public BottomDialog(Activity activity, View contentView,boolean fullscreen) {
        this.activity = activity;
        // Fullscreen skips the animation style and fills the window in both directions.
        if(fullscreen)
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        else {
            setAnimationStyle(R.style.ani_popupWindow);
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(contentView);
        this.contentView = contentView;
        super.setOnDismissListener(this);
    }
    
    
    /**
     * Drops the given listener so it cannot replace this popup as its own dismiss listener, which
     * would stop the alpha reset; callers use setDismissListener instead.
     */
    @Override
    @Deprecated
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
    }
    
    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        // An existing background is kept; only when there is none is the dim drawable loaded from
        // resources.
        if(dimBackground) {
            this.setOutsideTouchable(true);
            if(getBackground() == null)
                setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_dim_bg));
        }else {
            // Turning dimming off removes whatever background was set, including one not set here.
            setBackgroundDrawable(null);
        }
    }
    /**
     * Whether the popup fills the whole window, as the fullscreen constructor's does, or spans its
     * width at the bottom as high as its content.
     */
    public void setFullWidth(boolean fullWidth) {
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDimEnabled(boolean enabled) {
        this.dimEnabled = enabled;
    }
    
    private void setBackgroundAlpha(float bgAlpha) {
        Logger.debug("BottomDialog", "setBackgroundAlpha bgAlpha = " + bgAlpha);
        if (dimEnabled) {
            // The attributes are read, changed and written back with setAttributes so the new
            // alpha is applied to the window.
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }
    
    public void sendUpdateMessage() {
        handler.sendEmptyMessage(6688);
    }
    
    /**
     * Anchor and offsets are ignored; the popup still shows at the bottom, like showAtLocation.
     */
    @Override
    public void showAsDropDown(View anchor) {
        sendUpdateMessage();
    }
    
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        sendUpdateMessage();
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        sendUpdateMessage();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setDismissListener(OperationCallback dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    @Override
    public void onDismiss() {
        // The window alpha is reset to 1 only when dimEnabled is true.
        if(dimEnabled) {
            setBackgroundAlpha(1f);
        }
        // Forwarded as onCancel for every dismissal, whatever caused it.
        if (dismissListener != null) {
            dismissListener.onCancel();
        }
    }
}
