/*
 * Builds its layout in code as one vertical column and keeps the six per-camera views as fields,
 * so callers can update each camera's row separately through the setters after construction. The
 * message is set once in the constructor; no setter changes it.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress of a firmware upload to two cameras at once: a message, then for each camera its
 * name, a bar (0..100) and a line of text.
 */
public class DoubleUploadDialog extends BaseDialog {
    private final TextView firstLabel;
    private final ProgressBar firstProgress;
    private final TextView firstProgressText;
    private final TextView secondLabel;
    private final ProgressBar secondProgress;
    private final TextView secondProgressText;

    public DoubleUploadDialog(Context context, String message) {
        super(context, "double_upload_dlg");
        // 16 dp converted to pixels for the screen's density, e.g. 32 px at density 2.0, used as
        // padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        firstLabel = new TextView(context);
        root.addView(firstLabel);
        // The order of addView calls sets the order on screen: message, then the first camera's
        // label, bar and text, then the same three for the second camera.
        firstProgress = addBar(context, root);
        firstProgressText = new TextView(context);
        root.addView(firstProgressText);
        secondLabel = new TextView(context);
        root.addView(secondLabel);
        secondProgress = addBar(context, root);
        secondProgressText = new TextView(context);
        root.addView(secondProgressText);
        setContentView(root);
    }

    /**
     * Adds a horizontal, determinate bar that fills the column's width, and returns it so the
     * constructor can keep it as a field.
     */
    private static ProgressBar addBar(Context context, LinearLayout root) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void setFirstLabel(String label) {
        firstLabel.setText(label);
    }

    /**
     * Values use the 0..100 scale set in addBar, and ProgressBar clamps anything outside it, so
     * 150 shows a full bar.
     */
    public void setFirstProgress(int progress) {
        firstProgress.setProgress(progress);
    }

    public void setFirstProgressText(String text) {
        firstProgressText.setText(text);
    }

    public void setSecondLabel(String label) {
        secondLabel.setText(label);
    }

    public void setSecondProgress(int progress) {
        secondProgress.setProgress(progress);
    }

    public void setSecondProgressText(String text) {
        secondProgressText.setText(text);
    }
}
