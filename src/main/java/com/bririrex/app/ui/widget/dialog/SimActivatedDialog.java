/*
 * Bottom-anchored dialog with a message and a confirm button, sized to the full display width.
 * Tapping confirm dismisses it and then calls the ConfirmListener, which must have been set with
 * setListener before the tap. setMessage fills in the text.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DisplayUtil;

public class SimActivatedDialog extends BaseDialog implements View.OnClickListener {


    private View contentView;
    private Button confirmButton;
    private TextView messageText;
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }

    public SimActivatedDialog(Context context) {
        super(context, "sim_first_activate_success_dlg");
        Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_animstyle);
        contentView = View.inflate(context, R.layout.sim_activate_success_dlg,
				null);
        confirmButton = (Button)contentView.findViewById(R.id.confirm_btn);
        messageText = (TextView)contentView.findViewById(R.id.message_text);
        confirmButton.setOnClickListener(this);
        // The width comes from the display metrics in pixels rather than from MATCH_PARENT.
        setDialogSize(DisplayUtil.getDisplayMetrics(context).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(String msg){
        messageText.setText(msg);
    }



    public void setDialogSize(int width, int height) {
        setContentView(contentView, new ViewGroup.LayoutParams(width,
                height));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.confirm_btn:
                // Dismiss comes first, so the listener runs only after the dialog has been asked
                // to close.
                dismiss();
                listener.onConfirm();
                break;
        }
    }

}
