/*
 * Watches the offline map search box. When the text becomes empty, it clears the search results
 * and refreshes their adapter.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.sdk.utils.StringUtils;

class MapOfflineSearchWatcher implements TextWatcher {
    final MapOfflineActivity activity;


    MapOfflineSearchWatcher(MapOfflineActivity act) {
        activity = act;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the empty case is handled here. Typing non-empty text does not start a search from
        // this watcher. Clearing the list and then calling notifyDataSetChanged makes the results
        // view show no rows.
        if (StringUtils.isEmpty(editable.toString())) {
            this.activity.searchResults.clear();
            this.activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
