package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Indeterminate progress bar with a message. create shows one and makes it the current loading dialog, which
 * updateText and dismissCurrent act on from any thread.
 */
public class LoadingDialog extends BaseDialog {
    private static LoadingDialog current;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final TextView messageView;
    final ProgressBar progressBar;

    public LoadingDialog(Context context, String tag, String message) {
        super(context, tag);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        setContentView(layout);
    }

    /**
     * Shows a loading dialog with the message; it becomes the current one.
     */
    public static LoadingDialog create(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, "loading_dlg", message);
        synchronized (LoadingDialog.class) {
            current = dialog;
        }
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * With a confirm button the dialog asks the user: its message stays, above the buttons.
     */
    @Override
    public void setConfirmListener(View.OnClickListener listener) {
        super.setConfirmListener(listener);
        super.setMessage(messageView.getText().toString());
    }

    /**
     * Progress in percent, shown by the bar beside the message.
     */
    public void setProgress(int percent) {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(percent);
    }

    /**
     * Whether the back key and a touch outside close the dialog.
     */
    public void setCancelEnabled(boolean enabled) {
        cancelable = enabled;
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    @Override
    public void dismiss() {
        synchronized (LoadingDialog.class) {
            if (current == this) {
                current = null;
            }
        }
        super.dismiss();
    }

    /**
     * Changes the message of the current loading dialog.
     */
    public static void updateText(String message) {
        final LoadingDialog dialog;
        synchronized (LoadingDialog.class) {
            dialog = current;
        }
        if (dialog != null) {
            mainHandler.post(new LoadingTextRunnable(dialog, message));
        }
    }

    /**
     * Closes the current loading dialog.
     */
    public static void dismissCurrent() {
        final LoadingDialog dialog;
        synchronized (LoadingDialog.class) {
            dialog = current;
        }
        if (dialog != null) {
            mainHandler.post(new CloseDialogRunnable(dialog));
        }
    }
}
