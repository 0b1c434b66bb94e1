/*
 * Reuses the trip list screen with its own title and replaces the adapter set by the parent's
 * onCreate with a TracksAdapter. The empty view is set again and the adapter is notified, so the
 * list reflects the current data at once.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * 我的里程记录界面
 */
public class TracksActivity extends TracesActivity {

    View.OnClickListener trackClickListener = new TrackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.menu_main_mine_tracks);

        adapter = new TracksAdapter(this, savedInstanceState);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断记录下的图片是否下载过
     */
    private boolean hasDownloadedImg(long trackId) {
        // Returns true at the first photo of the track that is marked downloaded and whose file
        // still exists on disk; an empty query result or no such photo gives false.
        boolean result = false;
        List<PhotoItem> items = SdkManager.getInstance().configManager.photoDao.queryByTrack(trackId);
        Logger.info("TracksActivity", "download img size = " + items.size());
        for (PhotoItem item : items) {
            if (item.downloaded && new File(item.filePath).exists()) {
                result = true;
                break;
            }
        }
        Logger.info("TracksActivity", "isDownloadTrackImg : " + result);
        return result;
    }
}
