/*
 * Refills the service's point cache around a requested time given in seconds. It finds the segment
 * covering that time, parses that segment's files near it, keys every point by its time in
 * seconds, and stores the union of the files' spans as cacheStart and cacheEnd. findPointByTime
 * starts this task when a time falls outside the cached range and sets gpxLoading, which onCleanup
 * clears.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.i.location.TrackFile;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class ReadGpxTask extends VRunnable {
    final TrackService service;
    final long time;

    ReadGpxTask(TrackService service, String name, long time) {
        super(name);
        this.service = service;
        this.time = time;
    }

    @Override
    public void work() {
        // Zeroing the range lets the first parsed file set it directly below; taking the min
        // against 0 would otherwise keep 0.
        service.cacheStart = service.cacheEnd = 0;
        service.pointCache = new HashMap<Long, LocationSnapshot>();
        TrackSegment track = service.findTrackByTime(time);
        if (track != null) {
            // Segments work in milliseconds, so the seconds value is scaled, e.g. 1,600,000,000 s
            // becomes 1,600,000,000,000 ms.
            TrackFile[] cones = track.findFiles(time * 1000, 1);
            for (TrackFile file : cones) {
                String filename = track.getDirPath() + file.name;

                List<LocationSnapshot> gpxs = MapUtils.parseTrackFile(
                        null, new File(filename), null);
                if (service.cacheStart == 0) {
                    service.cacheStart = file.timestamp / 1000;
                    // Timestamp and size are in milliseconds; a file at 1,600,000,000,000 with
                    // size 60,000 covers 1,600,000,000 to 1,600,000,060 s.
                    service.cacheEnd = (file.timestamp + file.size) / 1000;
                } else {
                    service.cacheStart = Math.min(service.cacheStart,
                            file.timestamp / 1000);
                    service.cacheEnd = Math.max(service.cacheEnd, (file.timestamp
                            + file.size) / 1000);
                }
                for (LocationSnapshot p : gpxs) {
                    // Keys are whole seconds, so when two points fall in the same second, the one
                    // parsed later replaces the other.
                    service.pointCache.put(p.time / 1000, p);
                }
            }
        }
        // With nothing cached, the sleep keeps the task running for five seconds, so gpxLoading
        // stays set and findPointByTime returns null instead of starting another read at once.
        if (service.pointCache.isEmpty())
            ThreadUtils.sleep(5000L);
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        service.gpxLoading = false;
    }
}
