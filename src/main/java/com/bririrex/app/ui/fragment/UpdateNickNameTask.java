/*
 * Saves the fragment's user record through the user manager on a worker thread. On success it
 * stores the record locally, posts a change notice and calls showActionBar; on failure it writes
 * newNickName into the user and shows a toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;

class UpdateNickNameTask extends AsyncTask<Object, Void, Integer> {
    final UserNickNameFragment fragment;
    final String newNickName;

    UpdateNickNameTask(UserNickNameFragment fragment, String newNickName) {
        this.fragment = fragment;
        this.newNickName = newNickName;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return updateNickName(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onUpdateNickNameResult(result);
    }

    protected Integer updateNickName(Object... params) {
        // The result is the manager's return code; 0 means success.
        return SdkManager.getInstance().userManager.updateUserInfo(fragment.user);
    }

    protected void onUpdateNickNameResult(Integer result) {
        // A missing, finishing or paused activity skips everything, including the local save; the
        // cast assumes an AbsActionbarActivity.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                || !((AbsActionbarActivity) fragment.getActivity()).isResumed()) {
            return;
        }

        if (result == 0) {
            SdkManager.getInstance().userManager.userDao.update(fragment.user);
            SdkManager.getInstance().userManager.notifyMessage(655364, fragment.user);
            fragment.showActionBar();
        } else {
            fragment.user.nickName = newNickName;
            ToastUtils.show(R.string.set_save_failed);
        }
    }
}
