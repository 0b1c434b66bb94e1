/*
 * A content-sized dialog with a single confirm button. Its click is handled by
 * SimFlowSuccessConfirmListener, which dismisses the dialog and then calls the FlowConfirmListener
 * stored in listener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bririrex.app.R;

public class SimFlowHandleSuccessDialog extends BaseDialog{

    private View contentView;
    private Button confirmButton;
    /**
     * Package-private so SimFlowSuccessConfirmListener can read it; it must be set before the confirm tap.
     */
    FlowConfirmListener listener;

    public void setListener(FlowConfirmListener listener){
        this.listener = listener;
    }

    public SimFlowHandleSuccessDialog(Context context) {
        super(context, "sim_flow_handle_success_dlg");
        contentView = View.inflate(context, R.layout.sim_flow_handle_success_dlg,
				null);
        confirmButton = (Button)contentView.findViewById(R.id.confirm_bt);
        setDialogSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The click handler reads listener at click time, so setListener may be called after
        // construction.
        confirmButton.setOnClickListener(new SimFlowSuccessConfirmListener(this));
    }

    public void setDialogSize(int width, int height) {
        setContentView(contentView, new ViewGroup.LayoutParams(width,
                height));
    }
}
