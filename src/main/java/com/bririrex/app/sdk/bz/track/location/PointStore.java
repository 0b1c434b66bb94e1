/*
 * Collects the points of the track being recorded, from live reports through addLocation and
 * addPointData or from a file through updatePoints. Once the track file has been merged up to some
 * time, updateLastPoint drops the points it now covers. calculate walks the stored locations to
 * fill mileage, avgSpeed and maxSpeed. Every method that touches the lists is synchronized on the
 * store, and the getters return copies.
 */
package com.bririrex.app.sdk.bz.track.location;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.map.coord.MapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 当前轨迹的暂存点：记录仪实时上报或 current.gpx 中、尚未合并到轨迹文件的定位点和事件点，
 * 以及由这些点统计的里程（米）、平均速度和最高速度（米/小时）。
 */
public class PointStore {
    private final List<LocationSnapshot> snapshots = new ArrayList<LocationSnapshot>();
    private final List<TrackPointData> pointDatas = new ArrayList<TrackPointData>();
    /**
     * Counts addLocation calls only; updatePoints and updateLastPoint leave it alone and only
     * reset zeroes it, so it can differ from the list size.
     */
    private int count;
    public double mileage;
    public double avgSpeed;
    public double maxSpeed;

    public synchronized void addLocation(LocationSnapshot location) {
        snapshots.add(location);
        count++;
    }

    public synchronized void addPointData(TrackPointData point) {
        pointDatas.add(point);
    }

    /**
     * 实时上报的定位点个数
     */
    public synchronized int getCount() {
        return count;
    }

    public synchronized List<LocationSnapshot> getSnapshots() {
        // Returns a copy, so callers can iterate without holding the lock while points keep
        // arriving.
        return new ArrayList<LocationSnapshot>(snapshots);
    }

    public synchronized List<TrackPointData> getRectifiedPoints() {
        return new ArrayList<TrackPointData>(pointDatas);
    }

    /**
     * 用 current.gpx 的内容替换暂存点
     */
    public synchronized void updatePoints(List<LocationSnapshot> locations, List<TrackPointData> points) {
        snapshots.clear();
        pointDatas.clear();
        if (locations != null) {
            snapshots.addAll(locations);
        }
        if (points != null) {
            pointDatas.addAll(points);
        }
    }

    /**
     * 轨迹文件已合并到 time（毫秒）：丢弃此前的暂存点，last 作为第一个暂存点
     */
    public synchronized void updateLastPoint(LocationSnapshot last, long time) {
        Iterator<LocationSnapshot> it = snapshots.iterator();
        while (it.hasNext()) {
            // With snapshots at 1000, 2000 and 3000 and time 2000, only 3000 is kept, and last is
            // then placed ahead of it.
            if (it.next().time <= time) {
                it.remove();
            }
        }
        Iterator<TrackPointData> pit = pointDatas.iterator();
        while (pit.hasNext()) {
            if (pit.next().time <= time) {
                pit.remove();
            }
        }
        if (last != null) {
            snapshots.add(0, last);
        }
    }

    /**
     * 由有效定位点统计里程和速度
     */
    public synchronized void calculate() {
        mileage = 0;
        maxSpeed = 0;
        LocationSnapshot first = null;
        LocationSnapshot last = null;
        for (LocationSnapshot s : snapshots) {
            // Invalid points are skipped, so the distance is measured straight from the previous
            // valid point to the next one.
            if (!s.isValid) {
                continue;
            }
            if (first == null) {
                first = s;
            }
            if (last != null) {
                mileage += MapUtils.distance(last, s);
            }
            maxSpeed = Math.max(maxSpeed, s.getSpeed());
            last = s;
        }
        // When first is set, last is set too, since both are assigned on the first valid point.
        long ms = first == null ? 0 : last.time - first.time;
        // Two valid points 1000 m and 60000 ms apart give 1000 / (60000 / 3600000) = 60000 per
        // hour; a single point or equal times give 0.
        avgSpeed = ms > 0 ? mileage / (ms / 3600000.0) : 0;
    }

    public synchronized void reset() {
        snapshots.clear();
        pointDatas.clear();
        count = 0;
        mileage = 0;
        avgSpeed = 0;
        maxSpeed = 0;
    }

    public void release() {
        reset();
    }
}
