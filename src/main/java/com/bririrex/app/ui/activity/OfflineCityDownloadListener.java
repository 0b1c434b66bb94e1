/*
 * Click handler shared by the download icons in the offline city rows. It starts or pauses a
 * city's download, then asks the activity to refresh its lists.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class OfflineCityDownloadListener implements View.OnClickListener {

    final OfflineCityListAdapter adapter;

    OfflineCityDownloadListener(OfflineCityListAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on city_download_btn2 are handled; other view ids do nothing.
        switch (view.getId()) {
            case R.id.city_download_btn2: {
                // The holder comes from the icon's tag, which getView sets only on non-header
                // rows.
                OfflineCityViewHolder holder = (OfflineCityViewHolder) view.getTag();
                // Status 1 is the downloading state from CityInfo.updateFrom. Any other status
                // starts a download. For a downloading city, the pause is followed by setting
                // status 0 and rebinding at once, so the icon changes before any SDK update
                // arrives.
                if (holder.info.status != 1)
                    adapter.activity.startDownload(holder.info.record.cityID);
                else {
                    adapter.activity.pauseDownload(holder.info.record.cityID);
                    holder.info.status = 0;
                    adapter.bindItemView(holder);
                }
                if (holder.info.record.cityType == 1) {
                }

                // updateLists runs after either branch.
                adapter.activity.updateLists();
                break;
            }
        }
    }
}
