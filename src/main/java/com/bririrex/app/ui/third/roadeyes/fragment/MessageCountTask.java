/*
 * Reads the local message count from the track manager into fragment.messageCount off the main
 * thread. On the main thread it then shows either the no-message text with the dot hidden, or the
 * number with the dot visible.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

class MessageCountTask extends AsyncTask<Object, Void, Integer> {
    final MineFragmentRE fragment;

    MessageCountTask(MineFragmentRE fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadMessageTotal(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        updateMessageView(result);
    }

    protected Integer loadMessageTotal(Object... params) {
        try {
            // On failure messageCount keeps its previous value, so the view shows the last known
            // count.
            fragment.messageCount = fragment.paiyouManager.getLocalCount();
        } catch (Exception e) {
            Logger.logException("MineFragment", e);
        }
        return 0;
    }

    protected void updateMessageView(Integer result) {
        // The same field decides in MineFragmentRE.onClick whether TracesActivity opens or a tip
        // toast appears.
        if (fragment.messageCount == 0) {
            fragment.messageView.setText(R.string.real_time_nomessage);
            // INVISIBLE rather than GONE, so the dot keeps its layout space.
            fragment.messageDot.setVisibility(View.INVISIBLE);
        } else {
            fragment.messageView.setText(String.valueOf(fragment.messageCount));
            fragment.messageDot.setVisibility(View.VISIBLE);
        }
    }

}
