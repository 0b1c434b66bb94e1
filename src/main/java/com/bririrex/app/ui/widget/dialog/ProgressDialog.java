package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A message over a progress bar with a line of text under it (e.g. "1.2M/3.4M"), for downloads
 * and uploads.
 */
public class ProgressDialog extends BaseDialog {
    final Context dialogContext;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public ProgressDialog(Context context, int max, String message) {
        super(context, "progress_dlg");
        dialogContext = context;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(max);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        root.addView(progressText);
        setContentView(root);
    }

    @Override
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Sets the size of the dialog's window in pixels.
     */
    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    /**
     * Moves the bar to progress and shows text under it.
     */
    public void updateProgress(int progress, String text) {
        progressBar.setProgress(progress);
        progressText.setText(text);
    }
}
