/*
 * Builds and shows a PopupWindow at coordinates computed from an anchor view, in several layouts.
 * Each show method replaces the single popup field with a new window, and dismiss closes whichever
 * popup is current. Most methods first measure the content with no limits, so its measured width
 * and height can size the window and offset it from the anchor's on-screen position. All of them
 * use the system dialog animation and Gravity.NO_GRAVITY, so x and y place the popup's top-left
 * corner. showDimmed also halves the window alpha and restores it on dismiss.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bririrex.app.R;

public class PopupHelper {
    PopupWindow popup;

    public PopupWindow showAnchored(Context mContext, View anchor, View content, int location) {
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        // UNSPECIFIED specs let the content report its natural size, which the width and position
        // math below depends on.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is fixed to the measured content width; the height wraps the content.
        popup = new PopupWindow(content, content.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        // Location 5 skips focus and background and uses a padding of 60 instead of 5.
        int leftPadding = 5;
        if (location != 5) {
            popup.setFocusable(true);
            popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_submenu_right_cover));
        } else {
            leftPadding = 60;
        }
        int x = 0;
        int y = 0;
        // Example for location 0: anchor at x 400, content 150 wide and padding 5 give x 245, so
        // the popup's right edge sits 5 px left of the anchor.
        switch (location) {
            case 0:
                // show on the left
                x = positions[0] - content.getMeasuredWidth() - leftPadding;
                y = positions[1];
                break;
            case 1:
                // show on the right
                x = positions[0] + anchor.getWidth() + leftPadding;
                y = positions[1];
                break;
            case 2:
                // show on the top
                x = positions[0] - (content.getMeasuredWidth() - anchor.getWidth()) / 2;
                y = positions[1] - content.getMeasuredHeight() - 3;
                break;
            // Location 3 and any unknown value leave x and y at 0.
            case 3:
                break;
            case 5:
                // With padding 60, the popup's right edge lies 60 px past the anchor's left edge,
                // and y lifts it by one and a quarter content heights.
                x = positions[0] - content.getMeasuredWidth() + leftPadding;
                y = positions[1] - content.getMeasuredHeight() * 5 / 4;
                break;
            default:
                break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        return popup;
    }

    public PopupWindow showWithOffsets(Context mContext, View anchor, View content, int location) {
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup = new PopupWindow(content, content.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The offsets below come from dimension resources rather than fixed pixel counts.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_submenu_right_cover));

        int x = 0;
        int y = 0;
        switch (location) {
            case 0:
                // show on the left
                x = positions[0] - content.getMeasuredWidth()
                    + mContext.getResources().getDimensionPixelSize(R.dimen.popup_offset_x_left);
                // Location 0 centers the popup vertically on the anchor. Example: anchor top 100,
                // anchor height 40 and content height 60 give y 90.
                y = positions[1] + anchor.getHeight() / 2 - content.getMeasuredHeight() / 2;
                break;
            case 3:
                // below the anchor
                x = positions[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
                y = positions[1] + anchor.getHeight()
                    + mContext.getResources().getDimensionPixelSize(R.dimen.popup_offset_y);
                break;
            case 4:
                // Location 4 puts the popup's right edge at the anchor's center plus
                // popup_offset_x_center. Other locations show the popup at 0,0.
                x = positions[0] + anchor.getWidth() / 2
                    + mContext.getResources().getDimensionPixelSize(R.dimen.popup_offset_x_center)
                    - content.getMeasuredWidth();
                y = positions[1] + anchor.getHeight()
                    + mContext.getResources().getDimensionPixelSize(R.dimen.popup_offset_y);
                break;
            default:
                break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        return popup;
    }

    public PopupWindow showDimmed(Context mContext, View anchor, View content, int[] loc, boolean alpha) {
        // Nothing is measured here: the window wraps its content, and the caller gives the exact
        // position in loc[0] and loc[1].
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        // mContext must be an Activity, because setWindowAlpha casts it.
        if (alpha) {
            setWindowAlpha(mContext, 0.5f);
        }
        // The listener is set before showing so it can restore alpha 1 and clear popup whenever
        // the window is dismissed.
        popup.setOnDismissListener(new PopupDismissListener(this, alpha, mContext));
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
        return popup;
    }

    public PopupWindow showAtPoint(Context mContext, View anchor, View content, int[] loc) {
        // Unlike showDimmed, there is no focus, background, dimming or dismiss listener, so only
        // dismiss() clears the popup field.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
        return popup;
    }

    public void setWindowAlpha(Context mContext, float alpha) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        Activity mActivity = (Activity) mContext;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Applies to the activity's whole window; showDimmed passes 0.5 and the dismiss listener
        // passes 1.
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public PopupWindow showBeside(Context mContext, View anchor, View content, int location, int padding) {
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup = new PopupWindow(content, content.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();

        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_submenu_right_cover));
        int x = 0;
        int y = 0;
        // Only location 0 is handled; any other value shows the popup at 0,0.
        switch (location) {
            case 0:
                // show on the left
                int leftPadding = 5;
                // The padding argument pushes the popup further left on top of the fixed 5 px.
                x = positions[0] - content.getMeasuredWidth() - leftPadding - padding;
                // The popup's bottom edge meets the anchor's vertical center. Example: anchor top
                // 200, anchor measured height 80 and content height 50 give y 190, so the bottom
                // sits at 240.
                y = positions[1] + anchor.getMeasuredHeight() / 2 - content.getMeasuredHeight();
                break;
            default:
                break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        return popup;
    }

    public PopupWindow showBelowAnchor(Context mContext, View anchor, View content) {
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup = new PopupWindow(content, content.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_submenu_right_cover));

        // padding is reused: it first holds the horizontal dimension, then the vertical one.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.popup_below_anchor_padding);
        // Example: anchor x 500, content width 250 and padding 10 give x 340, so the popup starts
        // three fifths of its width plus the padding to the left of the anchor.
        int x = positions[0] - 3 * content.getMeasuredWidth() / 5 - padding;
        padding = mContext.getResources().getDimensionPixelSize(R.dimen.popup_below_anchor_offset_y);
        // The bottom edge sits the y offset above the anchor's vertical center.
        int y = positions[1] + anchor.getMeasuredHeight() / 2 - content.getMeasuredHeight() - padding;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        return popup;
    }

    public PopupWindow showWithParams(Context mContext, View anchor, View content, Point loc, ViewGroup.LayoutParams params, Drawable d) {
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The size comes from params rather than from the measurement, although the content is
        // still measured first.
        popup = new PopupWindow(content, params.width, params.height);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        // A null drawable falls back to the shared submenu background.
        if (d != null) {
            popup.setBackgroundDrawable(d);
        } else {
            popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_submenu_right_cover));
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, loc.x, loc.y);
        return popup;
    }

    /**
     * Does nothing when popup is null; clearing popup after dismissing makes repeated calls
     * harmless.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
