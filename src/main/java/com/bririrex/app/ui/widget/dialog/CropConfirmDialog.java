package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Asks before a clip is cut from a camera's recording: which camera, and from when to when. The
 * result listener gets the clip on confirm and null on cancel.
 */
public class CropConfirmDialog extends BaseDialog {
    final VideoFile cropTask;
    ResultCallback resultListener;

    public CropConfirmDialog(Activity activity, VideoFile cropTask, DeviceInfo device) {
        super(activity, "crop_confirm_dlg");
        this.cropTask = cropTask;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(activity);
        messageView.setText(activity.getString(R.string.crop_confirm_message, device.getDisplayName(),
                TimeUtils.formatDateTime(cropTask.startTime, true), TimeUtils.formatDateTime(cropTask.endTime, true)));
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new CropConfirmButtonListener(this, false));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirmButton = new Button(activity);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new CropConfirmButtonListener(this, true));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setResultListener(ResultCallback resultListener) {
        this.resultListener = resultListener;
    }
}
