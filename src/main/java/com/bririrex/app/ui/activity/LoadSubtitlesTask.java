/*
 * Fetches one page of six subtitles from the activity's subtitleManager in the background, with
 * loadingView shown during the fetch. A non-empty page replaces the shown list and advances
 * pageIndex. An empty page past the first wraps back to page 1 and queries again, and a null
 * result shows a request-failed toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class LoadSubtitlesTask extends AsyncTask<Object, Void, List<ImgSubtitles>>{

    final SubtitlesActivity activity;

    LoadSubtitlesTask(SubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ImgSubtitles> doInBackground(Object... params) {
        return loadSubtitles(params);
    }

    @Override
    protected void onPostExecute(List<ImgSubtitles> result) {
        showSubtitles(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    protected List<ImgSubtitles> loadSubtitles(Object...params) {
        // Asks for the page at the current pageIndex, which only moves in showSubtitles.
        return activity.subtitleManager.queryPage(activity.pageIndex, 6);
    }

    protected void showSubtitles(List<ImgSubtitles> subs) {
        if (subs != null) {
            if (subs.size() > 0) {
                // Advances for the next query: after page 2 loads, the next call asks for page 3.
                activity.pageIndex++;
                activity.suggestionAdapter.notifyDataSetInvalidated();
                activity.subtitles.clear();
                activity.subtitles.addAll(subs);
                activity.suggestionAdapter.notifyDataSetChanged();
            } else {
                //无数据，重新获取
                if (activity.pageIndex != 1) {
                    // On page 1 an empty result stops here instead of requerying, so an empty
                    // source does not loop.
                    activity.pageIndex = 1;
                    activity.querySubtitles();
                }
            }
        }
        else {
            ToastUtils.show(R.string.request_failed);
        }
        // loadingView is hidden after every outcome.
        activity.loadingView.setVisibility(View.GONE);
    }
}
