/*
 * Asks the feedback manager in the background whether there are new messages, then shows or hides
 * the activity's hint layout to match.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class SlideAboutLoadTask extends AsyncTask {
    final SlideAboutActivity activity;

    SlideAboutLoadTask(SlideAboutActivity owner) {
        super();
        activity = owner;
    }

    protected Boolean loadStatus(Object... params) {
        Boolean status;
        try {
            status = SdkManager.getInstance().feedbackManager.hasNewMsg();
        } catch (Exception exception) {
            status = Boolean.valueOf(false);
        }
        return status;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadStatus(params);
    }

    protected void updateVisibility(Boolean status) {
        // Nothing is changed if the activity is finishing, or its page is not resumed, by the time
        // the result arrives.
        if (!activity.isFinishing())
            if (activity.isPageResumed()) {
                int visibility;
                // 0 and 8 are View.VISIBLE and View.GONE.
                if (status.booleanValue())
                    visibility = 0;
                else
                    visibility = 8;
                activity.hintLayout.setVisibility(visibility);
            }
    }

    @Override
    protected void onPostExecute(Object result) {
        updateVisibility((Boolean) result);
    }
}
