/*
 * Opens an image viewer when the thumbnail is tapped, showing the tapped point's media first and
 * then the media of the other points in its marker cluster. The thumbnail's default tag holds the
 * tapped track point, and its tag keyed by the thumbnail id holds the cluster, or null. Remote
 * tracks pass ResObj objects to a single-top pager. Local tracks pass local file paths to an image
 * pager that is started for a result.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹图片点击事件监听
 */
class TraceImageClickListener implements View.OnClickListener {

    final TraceDetailActivity activity;

    TraceImageClickListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Starts at 1 so cluster item 0 is skipped, because the tapped point's media is already
        // added first. For example, a cluster of 4 items adds items 1, 2 and 3.
        int imgPos = 1;
        switch (view.getId()) {
            case R.id.thumbnail_view:
                TrackPointData tp = (TrackPointData) this.activity.thumbView.getTag();
                MarkerCluster markerCluster = (MarkerCluster) this.activity.thumbView.getTag(R.id.thumbnail_view);
                ResObj resObj = this.activity.resfrag.getResObjByTrackPoint(tp);
                if (this.activity.isRemoteTrack()) {
                    List<ResObj> resObjList = new ArrayList<>();
                    resObjList.add(resObj);
                    if (markerCluster != null) {
                        // Cluster points with no matching media are skipped, so the list can be
                        // shorter than the cluster.
                        while (imgPos < markerCluster.items.size()) {
                            ResObj resObjEx = this.activity.resfrag.getResObjByTrackPoint((TrackPointData) markerCluster.items.get(imgPos));
                            if (resObjEx != null) {
                                resObjList.add(resObjEx);
                            }
                            imgPos++;
                        }
                    }
                    Intent intent = new Intent(this.activity, OnroadImagesPagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putParcelableArrayListExtra("imgs_extr", (ArrayList) resObjList);
                    // Position 0 opens the viewer on the tapped point's entry, which is always
                    // first in the list.
                    intent.putExtra("img_pos", 0);
                    this.activity.startActivity(intent);
                } else {
                    List<String> urlList = new ArrayList<>();
                    urlList.add(resObj.localPath);
                    if (markerCluster != null) {
                        while (imgPos < markerCluster.items.size()) {
                            ResObj resObjEx2 = this.activity.resfrag.getResObjByTrackPoint((TrackPointData) markerCluster.items.get(imgPos));
                            if (resObjEx2 != null) {
                                urlList.add(resObjEx2.localPath);
                            }
                            imgPos++;
                        }
                    }
                    Intent intent2 = new Intent(this.activity, ImagePagerActivity.class);
                    intent2.putExtra("imgs_extr", urlList.toArray(new String[urlList.size()]));
                    intent2.putExtra("img_pos", 0);
                    this.activity.startActivityForResult(intent2, 0);
                }
                return;
            default:
                return;
        }
    }
}
