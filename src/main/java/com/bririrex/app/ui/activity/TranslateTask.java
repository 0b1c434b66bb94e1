/*
 * Translates the given Chinese text to English through StringUtils.translate off the UI thread,
 * showing loadingView meanwhile. A non-empty result is written into enEditText.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.utils.StringUtils;

class TranslateTask extends AsyncTask<Object, Void, String> {

    final SubtitlesActivity activity;
    final String text;

    TranslateTask(SubtitlesActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected String doInBackground(Object... params) {
        return translateLanguage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showTranslation(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    protected String translateLanguage(Object...params) {
        // Source zh and target en are fixed, and any params passed to execute are ignored.
        return StringUtils.translate(text, "zh", "en");
    }

    protected void showTranslation(String en) {
        // An empty or null result leaves enEditText unchanged, while loadingView is hidden in
        // either case.
        if (!StringUtils.isEmpty(en))
            activity.enEditText.setString(en);
        activity.loadingView.setVisibility(View.GONE);
    }
}
