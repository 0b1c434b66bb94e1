package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A choice between a camera's streams (e.g. full and small): one option per stream, and a confirm
 * button that tells the listener; selectedIndex is the chosen stream.
 */
public class StreamSelectDialog extends BaseDialog {
    int selectedIndex;
    final StreamSelectListener listener;

    public StreamSelectDialog(Context context, String[] streams, StreamSelectListener listener) {
        super(context, "stream_select_dlg");
        this.listener = listener;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < streams.length; i++) {
            RadioButton option = new RadioButton(context);
            option.setId(i + 1);
            option.setText(streams[i]);
            group.addView(option);
        }
        group.check(1);
        group.setOnCheckedChangeListener(new StreamCheckListener(this));
        root.addView(group);
        Button confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new StreamConfirmListener(this));
        root.addView(confirmButton);
        setContentView(root);
    }
}
