/*
 * Runs one background sync pass, started by TrackManager.uploadLocations. With a logged-on user it
 * refreshes the recent cache, uploads new tracks, reverse-geocodes pending locations, and uploads
 * GPS data and thumbnails. Geocoding runs even without a user. Any exception skips the remaining
 * steps, and the finally block clears isUploading so a later call can start a new pass.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

class LocationUploadTask extends VRunnable {

    final TrackManager manager;

    LocationUploadTask(TrackManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        try {
            // -1 stands for no logged-on user. refreshRecent, uploadTracks and uploadThumbs each
            // return at once for a negative id.
            long userId = -1;
            try {
                boolean isLogon = SdkManager.getInstance().userManager.isLogon();
                if (isLogon) {
                    userId = SdkManager.getInstance().userManager.getCurrentUser().serverUserId;
                }
                refreshRecent(userId);
                uploadTracks(userId);
                resolveLocations();
                uploadThumbs(userId);
            } catch (Exception e) {
                Logger.error(manager.name, e);
            }
        } finally {
            // Cleared on every exit, including after an error, so uploadLocations is not left
            // blocked.
            manager.isUploading = false;
        }
    }

    /**
     * Geocodes in two passes: first the unresolved points, then the start and end text of cloud
     * tracks. The network is checked after each item. An early return in the first pass also skips
     * the second pass.
     */
    void resolveLocations() {
    	List<TrackPointData> tds = manager.pointStore.queryUnresolvedPoints();
        for (TrackPointData d : tds) {
            GeoPoint gp = new GeoPoint(d.latitude, d.longitude, d.gpsType);
            // Invalid points are skipped by continue, which also bypasses the network check for
            // that item.
            if (!gp.isValid()) {
                continue;
            }
            LocationInfo loc = GeocodeService.reverseGeocode(gp);
            if (loc != null && loc.hasAddress()) {
                d.location = loc.getFullAddress();
                manager.pointStore.updateLocation(
                        d.id, d.location);

                // For point types 7 and 8 the address is also stored in the track store. Its key
                // is the DMS-formatted latitude and longitude joined by ////.
                if (d.type == 7
                        || d.type == 8) {
                    String[] codes = new String[2];
                    PositionUtil.formatDms(new double[] { d.latitude, d.longitude },
                        codes);

                    String locKey =
                            codes[0] + "////" + codes[1];
                    manager.localStore.updateLocation(locKey,
                            d.location);
                }
            }
            if (!SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                return;
            }
        }

        List<MotionTrack> tracks = manager.localStore.querySvrTracks();
        for (MotionTrack t : tracks) {
            // Text containing //// is treated as an unresolved coordinate pair. The one literal
            // value compared here is never geocoded.
            if (t.startPos.contains("////") && !t.startPos.equals("0000.00000////00000.00000")) {
                String[] coords = t.startPos.split("////");
                // A split giving other than two parts, e.g. a////b////c giving three, leaves the
                // text untouched.
                if (coords.length == 2) {
                    GeoPoint gp = new GeoPoint(coords[0], coords[1], t.gpsType);
                    if (gp.isValid()) {
                        LocationInfo loc = GeocodeService.reverseGeocode(gp);
                        // Unlike the point pass, there is no hasAddress check here. updatePosition
                        // gets true for the start position and false for the end.
                        if (loc != null) {
                            t.startPos = loc.formatTemplate();
                            manager.localStore.updatePosition(true, t.id, t.startPos);
                        }
                    }
                }
            }
            if (t.endPos.contains("////") && !t.endPos.equals("0000.00000////00000.00000")) {
                String[] coords = t.endPos.split("////");
                if (coords.length == 2) {
                    GeoPoint gp = new GeoPoint(coords[0], coords[1], t.gpsType);
                    if (gp.isValid()) {
                        LocationInfo loc = GeocodeService.reverseGeocode(gp);
                        if (loc != null) {
                            t.endPos = loc.formatTemplate();
                            manager.localStore.updatePosition(false, t.id, t.endPos);
                        }
                    }
                }
            }
            if (!SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                break;
            }
        }
    }

    /**
     * With a user and an empty track store, this loads recent cloud frags. A non-empty recentFrags
     * means they are already cached, and the query is skipped.
     */
    void refreshRecent(long userId) {
        if (userId < 0) {
            return;
        }
        if (manager.localStore.getCount() <= 0) {
            if (manager.recentFrags == null || manager.recentFrags.isEmpty()) {
                manager.queryRecentFrags();
            }
        }
    }

    /**
     * Uploads each track not yet uploaded and stores the returned server id against its local row.
     */
    void uploadTracks(long userId) {
        if (userId < 0) {
            return;
        }
        List<MotionTrack> tracks = manager.localStore.queryUnuploadedTracks();
        for (MotionTrack t : tracks) {
            // The local id is saved and restored around cleanGpsInfo and uploadTrack, so
            // updateRemoteId addresses the original row.
            long orgId = t.id;
            t.cleanGpsInfo();
            t.userId = userId;
            t.remoteSvrId = manager.remoteStore.uploadTrack(t);
            t.id = orgId;
            manager.localStore.updateRemoteId(t.id, t.remoteSvrId);
        }
    }

    /**
     * For each uncommitted track this makes sure the GPS data is on the cloud, uploads the
     * thumbnail and sends the updated track. The track is marked committed only when updateTrack
     * succeeds. A failure at any step leaves it for the next pass.
     */
    void uploadThumbs(long userId) {
        if (userId < 0) {
            return;
        }
        List<MotionTrack> tracks = manager.localStore.queryUncommittedTracks();
        for (MotionTrack t : tracks) {
            // False when the GPS file is missing or its upload failed. The thumbnail is then not
            // attempted.
            boolean isGpsUpload = manager.uploadGpsData(t);
            if (!isGpsUpload) {
                continue;
            }
            // Only the in-memory copy sent to updateTrack carries the remote path and the event
            // points; the local row's gpsDataPath is not changed here.
            t.gpsDataPath = t.remoteGpsDatas;
            t.trackPointDatas = manager.pointStore.queryPoints(t.id);
            UploadInfo thInfo = manager.uploadThumb(t);
            // Null when there is no thumbnail file or the upload reported an error.
            if (thInfo != null) {
                t.thumbUrl = thInfo.remotePath;
                t.averageColor = thInfo.imageAve;
                boolean isSuccess = manager.remoteStore.updateTrack(t);
                if (isSuccess) {
                    manager.localStore.updateCommitted(t.id, true);
                }
            }
        }
    }
}
