package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Asks before a clip is cut from a camera's recording: which camera, from when to when, and from
 * which of its streams (selectedIndex 0 the full one, 1 the small one). The listener is told on
 * confirm; cancel only closes the dialog.
 */
public class CropConfirmDialog extends BaseDialog {
    public int selectedIndex;
    StreamSelectListener resultListener;

    public CropConfirmDialog(Activity activity, VideoFile cropTask, DeviceInfo device) {
        super(activity, "crop_confirm_dlg");
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(activity);
        messageView.setText(activity.getString(R.string.crop_confirm_message, device.getDisplayName(),
                TimeUtils.formatDateTime(cropTask.startTime, true), TimeUtils.formatDateTime(cropTask.endTime, true)));
        root.addView(messageView);
        RadioGroup group = new RadioGroup(activity);
        int[] streams = {R.string.crop_stream_full, R.string.crop_stream_small};
        for (int i = 0; i < streams.length; i++) {
            RadioButton option = new RadioButton(activity);
            option.setId(i + 1);
            option.setText(streams[i]);
            group.addView(option);
        }
        group.check(1);
        group.setOnCheckedChangeListener(new StreamCheckListener(this));
        root.addView(group);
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

    public void setResultListener(StreamSelectListener resultListener) {
        this.resultListener = resultListener;
    }
}
