/*
 * Reads the local trace count in the background and shows it in the fragment's settings row.
 * fetchCount stores the count in fragment.traceCount and returns 0, and showCount reads traceCount
 * rather than its argument.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

class UnreadCountTask extends AsyncTask<Object, Void, Integer> {
    final MineFragment4Car fragment;

    UnreadCountTask(MineFragment4Car fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(Integer result) {
        showCount(result);
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return fetchCount(params);
    }

    protected Integer fetchCount(Object... params) {
        try {
            fragment.traceCount = fragment.paiyouManager.getLocalCount();
        } catch (Exception e) {
            Logger.error("MineFragment", e);
        }
        return 0;
    }

    protected void showCount(Integer result) {
        // A count of 0 shows the no-tip text with the arrow hidden; any other count, e.g. 7, shows
        // "7" with the arrow visible.
        if (fragment.traceCount == 0) {
            fragment.settingsCountText.setText(R.string.no_tip);
            fragment.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            fragment.settingsCountText.setText(String.valueOf(fragment.traceCount));
            fragment.arrowIcon.setVisibility(View.VISIBLE);
        }
    }
}
