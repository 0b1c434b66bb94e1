package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dialog without a window title that knows its tag. Every dialog on screen is kept in a list, so
 * dialogs can be found or dismissed by tag, by activity or all at once. Used as it is, it is a
 * message dialog (title, message, confirm and cancel buttons); subclasses set their own content.
 */
public class BaseDialog extends Dialog {
    static final List<BaseDialog> showing = new CopyOnWriteArrayList<BaseDialog>();

    public final String tag;
    /** A touch outside and the back key cancel the dialog; applied on each show. */
    public boolean cancelable = false;
    /** The back key closes the dialog (for subclasses that handle the back key). */
    public boolean backCancelable = true;
    /** A click on a button of the message dialog also closes it. */
    public boolean autoDismiss = false;
    /** The dialog sits at the bottom of the screen; applied on each show. */
    public boolean isBottomStyle = false;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new CloseDialogRunnable(this);

    public BaseDialog(Context context, String tag) {
        super(context);
        this.tag = tag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the dialog unless its activity is finishing.
     */
    @Override
    public void show() {
        showNow();
    }

    /**
     * The show of this class, also used by setDuration (subclasses that override show with a call
     * to setDuration would otherwise loop).
     */
    private void showNow() {
        Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            Logger.warn("BaseDialog", "activity finishing, dialog not shown: " + tag);
            return;
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (isBottomStyle) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        super.show();
        if (!showing.contains(this)) {
            showing.add(this);
        }
    }

    /**
     * Shows the dialog and dismisses it after the given seconds.
     */
    public void setDuration(int seconds) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        showNow();
        timeoutHandler.postDelayed(timeoutRunnable, seconds * 1000L);
    }

    /**
     * Shows the dialog after the given milliseconds, on the main thread.
     */
    public void showDelayed(int delayMillis) {
        timeoutHandler.postDelayed(new ShowDialogRunnable(this), delayMillis);
        if (!showing.contains(this)) {
            showing.add(this);
        }
    }

    @Override
    public void dismiss() {
        timeoutHandler.removeCallbacksAndMessages(null);
        showing.remove(this);
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * A content that fills the screen's width or height has its window fill it; the window wraps
     * a content of any other size.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(params.width == match ? match : wrap, params.height == match ? match : wrap);
    }

    /**
     * Moves the dialog down from its centre by offset pixels.
     */
    public void setOffset(int offset) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = offset;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the message dialog's content on first use.
     */
    private void ensureMessageContent() {
        if (messageView != null) {
            return;
        }
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new DialogButtonListener(this, false));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new DialogButtonListener(this, true));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setButtonStyle(DialogButtonStyle style) {
        ensureMessageContent();
        cancelButton.setVisibility(style == DialogButtonStyle.ONE_BUTTON_VIEW ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        ensureMessageContent();
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        ensureMessageContent();
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        ensureMessageContent();
        confirmButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        ensureMessageContent();
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        ensureMessageContent();
        cancelListener = listener;
    }

    /**
     * A button of the message dialog was clicked: its listener runs, then the dialog closes when
     * autoDismiss is set or the button has no listener.
     */
    void onButtonClick(View v, boolean confirm) {
        View.OnClickListener listener = confirm ? confirmListener : cancelListener;
        if (listener != null) {
            listener.onClick(v);
        }
        if (autoDismiss || listener == null) {
            dismiss();
        }
    }

    /**
     * The activity the dialog was created for, or null.
     */
    Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Called before a dialog with this tag is shown: the one already showing is closed.
     */
    public static void prepareShow(String tag) {
        dismissByTag(tag);
    }

    public static BaseDialog findByTag(String tag) {
        for (BaseDialog dialog : showing) {
            if (dialog.tag != null && dialog.tag.equals(tag)) {
                return dialog;
            }
        }
        return null;
    }

    public static void dismissByTag(String tag) {
        for (BaseDialog dialog : new ArrayList<BaseDialog>(showing)) {
            if (dialog.tag != null && dialog.tag.equals(tag)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Dismisses the dialogs shown for this activity.
     */
    public static void dismissAll(Activity activity) {
        for (BaseDialog dialog : new ArrayList<BaseDialog>(showing)) {
            if (dialog.getActivity() == activity) {
                dialog.dismiss();
            }
        }
    }

    public static void dismissAll() {
        for (BaseDialog dialog : new ArrayList<BaseDialog>(showing)) {
            dialog.dismiss();
        }
    }
}
