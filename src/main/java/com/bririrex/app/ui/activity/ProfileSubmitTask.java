/*
 * Sends the activity's edited advanced info through the SDK in the background. On the main thread
 * it hides the progress bar, and only a zero result clears busy and closes the screen.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class ProfileSubmitTask extends AsyncTask {

    final UserAdvandInfoEditActivity activity;

    ProfileSubmitTask(UserAdvandInfoEditActivity activity)
    {
        this.activity = activity;
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return submitProfile(objects);
    }

    protected Integer submitProfile(Object ... objects) {
        return SdkManager.getInstance().userManager.updateSecrecyInfo(activity.advandInfo);
    }

    @Override
    protected void onPostExecute(Object o) {
        onSubmitResult((Integer) o);
    }

    protected void onSubmitResult(Integer ret) {

        activity.progressBar.setVisibility(View.GONE);
        // Any non-zero code shows a send failure, leaves busy unchanged and keeps the screen open.
        if(ret.intValue() != 0) {
            ToastUtils.show(R.string.sendmessage_fail);
        }else{
            activity.busy = false;
            activity.finish();
        }

    }

};
