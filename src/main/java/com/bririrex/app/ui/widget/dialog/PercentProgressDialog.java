/*
 * A dialog with a progress bar and a percent label; SdkConfig.useAlternateLayout picks which
 * layout is inflated. The constructor inflates the views and sizes the dialog to full width and
 * content height, and setProgress then updates bar and text together.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;

public class PercentProgressDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView percentText;
    private int maxProgress = 100;
    private View contentView;

    private void initViews() {
        // Either layout must contain the progress_text and progress ids, since both views are used
        // without checks.
        int layoutId = SdkConfig.useAlternateLayout()
                ? R.layout.dialog_percent_progress_4inch
                : R.layout.dialog_percent_progress;
        contentView = getLayoutInflater().inflate(layoutId, null);
        percentText = (TextView) contentView.findViewById(R.id.progress_text);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
    }

    public PercentProgressDialog(Context context, String logTag) {
        super(context, logTag);
        initViews();
        setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogSize(int width, int height) {
        setContentView(contentView, new ViewGroup.LayoutParams(width, height));
    }

    public void setProgress(int percent) {
        // Values outside 0 to maxProgress are dropped: 101 or -1 leave the display as it was,
        // while 42 sets the bar to 42 and the text to 42%.
        if (percent < 0 || percent > maxProgress) {
            return;
        }

        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }
}
