package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class RouterSaveClickListener implements View.OnClickListener {
    final RouterCfgActivity activity;

    RouterSaveClickListener(RouterCfgActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Input is collected first, so the save uses the edited values.
        this.activity.hideKeyboard();
        // The index must fall within the list of routers. For example, -1 with nothing selected shows
        // the argument error instead of saving.
        if(this.activity.selectedIndex >= 0 && this.activity.selectedIndex < this.activity.wifiList.size()) {
            this.activity.saveRouter(this.activity.selectedIndex);
        } else {
            ToastUtils.showLong(R.string.arg_error);
        }

    }
}
