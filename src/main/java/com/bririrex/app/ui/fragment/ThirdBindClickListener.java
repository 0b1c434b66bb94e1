/*
 * Handles a tap on a row's bind or unbind button. It reads the account type from the button tag. A
 * bound type asks for confirmation in a dialog; UnbindConfirmListener then calls unbindAccount,
 * which runs a ThirdUnbindTask. An unbound type starts binding: type 1 through checkAppState and
 * type 2 through Weibo authorization.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ThirdBindClickListener implements View.OnClickListener {
    final UserThirdBindFragment fragment;

    ThirdBindClickListener(UserThirdBindFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.action_button:
                // The tag is the Integer that ThirdBindAdapter set, and the cast relies on that.
                int type = ((Integer)view.getTag()).intValue();
                if(this.fragment.boundTypes.contains(Integer.valueOf(type))) {
                    String message = this.fragment.context.getResources().getString(R.string.confirm_unbind_account);
                    // The dialog can be dismissed without confirming. Cancelling it unbinds
                    // nothing.
                    ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this.fragment.context, message);
                    dialog.cancelable = true;
                    dialog.setConfirmListener(new UnbindConfirmListener(this, type, dialog));
                    dialog.show();
                } else if(type == 1) {
                    this.fragment.checkAppState();
                } else if(type == 2) {
                    this.fragment.authorizeWeibo();
                }
            default:
        }
    }

    /**
     * Runs the unbind through TaskExecutor, so the network call stays off the UI thread.
     */
    final void unbindAccount(int type) {
        ThirdUnbindTask task = new ThirdUnbindTask(this, type);
        TaskExecutor.execute(task);
    }
}
