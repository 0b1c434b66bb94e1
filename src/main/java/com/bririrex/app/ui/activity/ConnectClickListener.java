/*
 * Handles the connect button on the search screen. It checks the selected scan entry and the typed
 * password, then either starts the connection or reports why it cannot.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;

class ConnectClickListener implements android.view.View.OnClickListener{

    final DeviceSearchActivity activity;

    
    ConnectClickListener(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // selectedPosition is checked at both ends of scanResults. A value of -1, or an index left
        // over from a longer earlier scan, leads to the select-first toast instead of an
        // exception.
        if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.scanResults.size()) {
            CloudFile wifi = activity.scanResults.get(activity.selectedPosition);
            // The typed text is written onto the chosen CloudFile even when the check below
            // rejects it.
            wifi.password = activity.searchInput.getText().toString();
            // A password needs at least 8 characters. A 7-character entry takes the error branch,
            // and that branch formats the same 8 into its message.
            if (!StringUtils.isEmpty(wifi.password)&&wifi.password.length()>=8) {
                activity.clearSearchInput();
                activity.startConnect(wifi);
            }
            else {
                String msg = MessageFormat.format(activity.getString(R.string.password_min_length_format), 8);
                activity.showInputError(msg);
            }
        }
        else {
            ToastUtils.show(R.string.select_wifi_first);
        }
    }

}
