/*
 * Download callback that, once a download finishes, shows a toast built from the
 * http_file_saved_success string and the file name given at construction. The finished file path
 * it receives is not used.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DownloadCallback;

class DownloadToastListener implements DownloadCallback {
    final NetworkMediaController owner;
    final String fileName;

    DownloadToastListener(NetworkMediaController controller, String name) {
        owner = controller;
        fileName = name;
    }

    @Override
    public void onFinished(String filePath) {
        String mse = String.format(owner.activity.getString(R.string.http_file_saved_success), fileName);
        ToastUtils.show(mse);
    }
}
