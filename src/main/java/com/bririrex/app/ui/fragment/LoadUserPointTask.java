/*
 * Syncs the user's points through the user manager on a worker thread while a loading dialog is
 * shown. Afterwards it closes the dialog, then signals the fragment's handler on success or shows
 * a failure toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class LoadUserPointTask extends AsyncTask<Object, Void, Integer> {
    final UserPointFragment fragment;

    LoadUserPointTask(UserPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... params) {

        return updatePoints(params);
    }

    @Override
    protected void onPostExecute(Integer result) {

        onUpdatePointsResult(result);
    }

    @Override
    protected void onPreExecute() {

        //显示等待对话框
        fragment.loadingDialog = LoadingDialog.create(fragment.getContext(), fragment.getStringRes(R.string.user_loading));
        fragment.loadingDialog.setDuration(15);
    }

    protected Integer updatePoints(Object... params) {

        // The result is the sync call's return code; 0 means success.
        return SdkManager.getInstance().userManager.syncPoints(fragment.user);
    }

    protected void onUpdatePointsResult(Integer result) {
        //销毁加载等待框
        if (fragment.isVisible() && fragment.getActivity() != null) {
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
                fragment.loadingDialog = null;
            }
            if (result == 0) {

                // Sends message 1 to the fragment's handler; the message carries no data.
                fragment.handler.sendEmptyMessage(1);
            } else  {
                ToastUtils.show(R.string.resfrag_load_fail);
            }
        }
    }
}
