/*
 * Static helpers that render a view into a bitmap, convert point lists to the Google and Baidu map
 * types, parse recorder track files into LocationSnapshot lists, thin and validate consecutive
 * fixes, format times, speeds, mileage and positions, serialize camera status, and read or write
 * GPS data in photo EXIF and video metadata. Track reading goes through parseTrackFile, whose
 * snapshots readGpsPoints and readTrackPoints reduce to valid points. distance feeds both
 * isKeyPoint and isValidNext. The class keeps no mutable state; the device checks take their
 * context from SdkManager.
 */
package com.bririrex.app.sdk.map.coord;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.bz.i.location.LocationPair;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图与轨迹工具：视图转图片、坐标列表转换、轨迹文件解析、轨迹点过滤、时间与里程速度格式化
 */
public class MapUtils {
    static final String TAG = "MapUtils";
    /**
     * Shared by formatTime and parseTime, so text written by one can be read back by the other: 14
     * digits, year down to seconds.
     */
    private static final String TIME_PATTERN = "yyyyMMddHHmmss";
    /** 两个相邻定位点之间允许的最大速度，米/秒 */
    private static final double MAX_VALID_SPEED = 300 / 3.6;

    /**
     * 按视图测量的大小绘制成图片
     */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED in both directions lets the view report the size its content wants, free of
        // any parent's limits.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // createBitmap rejects a width or height of zero, so an empty view still yields a 1x1
        // bitmap.
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        // layout must follow measure so that draw uses the measured bounds; without it the view
        // may draw with a zero size.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Keeps the input order, one output point per input point; a null list throws.
     */
    public static List<com.google.android.gms.maps.model.LatLng> toGoogleLatLngs(List<GeoPoint> points) {
        List<com.google.android.gms.maps.model.LatLng> list = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        for (GeoPoint p : points) {
            list.add(p.toGoogleLatLng());
        }
        return list;
    }

    public static List<com.baidu.mapapi.model.LatLng> toBaiduLatLngs(List<GeoPoint> points) {
        List<com.baidu.mapapi.model.LatLng> list = new ArrayList<com.baidu.mapapi.model.LatLng>();
        for (GeoPoint p : points) {
            list.add(p.toBaiduLatLng());
        }
        return list;
    }

    /**
     * Snapshots whose isValid is false are dropped, so the result can be shorter than the input
     * and its indexes need not match.
     */
    public static List<GeoPoint> toPoints(List<LocationSnapshot> snapshots) {
        List<GeoPoint> list = new ArrayList<GeoPoint>();
        for (LocationSnapshot s : snapshots) {
            if (s.isValid) {
                list.add(s.toGeoPoint());
            }
        }
        return list;
    }

    /**
     * @param local true：本地时区，false：UTC
     */
    public static String formatTime(long time, boolean local) {
        // A new SimpleDateFormat per call, because the class is not thread-safe. Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        if (!local) {
            // Without this the device's default time zone is used.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(time);
    }

    /**
     * 解析 yyyyMMddHHmmss，格式不对时返回0
     */
    public static long parseTime(String time, boolean local) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        // Non-lenient parsing makes out-of-range fields such as month 13 fail instead of rolling
        // into the next year.
        format.setLenient(false);
        if (!local) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // A null time throws NullPointerException inside parse, which is caught like a bad format,
        // so both give 0.
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            Logger.warn(TAG, "parseTime " + time);
            return 0;
        }
    }

    public static boolean checkTime(String time, boolean local) {
        // Any result of 0 or less counts as invalid, so a time exactly at the epoch is
        // indistinguishable from a parse failure.
        return parseTime(time, local) > 0;
    }

    /**
     * 速度（米/小时）转为公里/小时的文本，保留一位小数
     */
    public static String formatSpeed(int speed) {
        return formatSpeed(speed, false);
    }

    /**
     * @param integer true：只显示整数部分
     */
    public static String formatSpeed(int speed, boolean integer) {
        // Integer division truncates: 12345 m/h gives "12", while the one-decimal form below gives
        // "12.3".
        if (integer) {
            return String.valueOf(speed / 1000);
        }
        return String.format(Locale.US, "%.1f", speed / 1000f);
    }

    /**
     * 里程（米）转为公里的文本，保留一位小数
     */
    public static String formatMileage(long mileage) {
        // Example: 2340 m gives 2.34, printed as "2.3".
        return String.format(Locale.US, "%.1f", mileage / 1000f);
    }

    /**
     * 度分格式的经纬度转为 "22.5350°N, 113.9350°E" 形式
     */
    public static String formatPosition(String latDms, String lngDms) {
        // ll[0] is used as latitude and ll[1] as longitude. The sign picks the hemisphere letter,
        // and the magnitude is printed with four decimals.
        double[] ll = PositionUtil.parseDms(new String[]{latDms, lngDms}, null);
        return String.format(Locale.US, "%.4f°%s, %.4f°%s", Math.abs(ll[0]), ll[0] < 0 ? "S" : "N",
                Math.abs(ll[1]), ll[1] < 0 ? "W" : "E");
    }

    public static boolean isSameStatus(CameraStatus a, CameraStatus b) {
        if (a == null || b == null) {
            // Two nulls count as the same; exactly one null counts as different.
            return a == b;
        }
        // Float.compare treats two NaN zooms as equal and tells 0.0 from -0.0, unlike ==.
        if (Float.compare(a.zoom, b.zoom) != 0 || a.rotate != b.rotate || a.overlook != b.overlook) {
            return false;
        }
        if (a.center == null || b.center == null) {
            // Same rule for the centers: both null is equal, one null is not.
            return a.center == b.center;
        }
        // Centers within 1e-7 degrees on each axis count as equal, which absorbs rounding in the
        // coordinates.
        return Math.abs(a.center.lat - b.center.lat) < 1e-7 && Math.abs(a.center.lng - b.center.lng) < 1e-7;
    }

    /**
     * 地图状态的文本形式：纬度,经度,坐标系,缩放级别,旋转角度,俯视角度
     */
    public static String toTagString(CameraStatus status) {
        // Returns an empty string, not null, when there is nothing to write.
        if (status == null || status.center == null) {
            return "";
        }
        // The field order here must match the indexes fromTagString reads: 0 latitude, 1
        // longitude, 2 gpsType, 3 zoom, 4 rotate, 5 overlook.
        return status.center.latitude + "," + status.center.longitude + "," + status.center.gpsType + ","
                + status.zoom + "," + status.rotate + "," + status.overlook;
    }

    /**
     * 由 toTagString 的文本还原，格式不对时返回null
     */
    public static CameraStatus fromTagString(String tag) {
        if (tag == null) {
            return null;
        }
        // split drops trailing empty fields, so a tag ending in empty values fails the count check
        // below.
        String[] f = tag.split(",");
        if (f.length != 6) {
            return null;
        }
        try {
            // Fields 4 and 5 go to create. The center and zoom are set afterwards from fields 0 to
            // 3.
            CameraStatus status = CameraStatus.create(Float.parseFloat(f[4]), Float.parseFloat(f[5]));
            status.center = new GeoPoint(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Integer.parseInt(f[2]));
            status.zoom = Float.parseFloat(f[3]);
            return status;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 两个定位点之间的距离，单位米，任一点为null时为0
     */
    public static double distance(LocationSnapshot a, LocationSnapshot b) {
        if (a == null || b == null) {
            return 0;
        }
        float[] result = new float[1];
        // distanceBetween writes the ellipsoidal distance in metres into result[0].
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /**
     * 抽稀时是否保留当前点：与上一个保留点的距离不少于 10*level 米，或航向变化不少于 30/level 度
     */
    public static boolean isKeyPoint(LocationSnapshot last, LocationSnapshot cur, int level) {
        if (last == null || cur == null) {
            // With no previous kept point, the current one is always kept.
            return true;
        }
        // Example: level 2 keeps a point 20 m or more from the last kept one. Level 0 keeps every
        // point, since every distance is at least 0.
        if (distance(last, cur) >= 10.0 * level) {
            return true;
        }
        // Folds the bearing difference into 0..180: bearings 350 and 10 give 340, which becomes
        // 20.
        float turn = Math.abs(cur.bearing - last.bearing) % 360;
        if (turn > 180) {
            turn = 360 - turn;
        }
        // Example: level 3 needs a turn of at least 10 degrees.
        return turn >= 30f / level;
    }

    /**
     * 有效的下一个定位点：有效、时间晚于当前点，且两点间的速度不超过300公里/小时
     */
    public static boolean isValidNext(LocationSnapshot cur, LocationSnapshot next) {
        // An invalid next point is rejected even when there is no current point.
        if (next == null || !next.isValid) {
            return false;
        }
        if (cur == null || !cur.isValid) {
            // With no valid current point, such as at the first fix, any valid next point is
            // accepted.
            return true;
        }
        long dt = next.time - cur.time;
        // Equal or earlier timestamps are rejected. This also keeps dt from being zero in the
        // division below.
        if (dt <= 0) {
            return false;
        }
        // The limit is about 83.3 m/s. Example: 1000 m in 10 s is 100 m/s, so the point is
        // rejected.
        return distance(cur, next) / (dt / 1000.0) <= MAX_VALID_SPEED;
    }

    /**
     * 解析记录仪的轨迹文件（NMEA语句与事件点行）。
     * 每条 $GPRMC 开始一个定位点，其后的 $GPGSA、$GPGGA 属于该点；
     * 事件点行加入 tdList（不为null时），并挂在下一个定位点上；
     * 遇到 $GPSENDTIME 或 $END 时结束。文件不存在时返回空列表。
     */
    public static List<LocationSnapshot> parseTrackFile(DeviceInfo device, File file, List<TrackPointData> tdList) {
        List<LocationSnapshot> locations = new ArrayList<LocationSnapshot>();
        // A missing file gives an empty list, never null.
        if (file == null || !file.isFile()) {
            return locations;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            LocationSnapshot cur = null;
            // Holds event rows read since the last $GPRMC, until the next $GPRMC claims them.
            // Events after the last $GPRMC reach tdList but no point.
            ArrayList<TrackPointData> pending = new ArrayList<TrackPointData>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming removes leading spaces and trailing whitespace such as a carriage
                // return, so the prefix checks work.
                line = line.trim();
                if (line.startsWith("$GPSENDTIME") || line.startsWith("$END")) {
                    break;
                }
                // Each $GPRMC line becomes a new snapshot and the current target for the $GPGSA
                // and $GPGGA lines that follow it.
                if (line.startsWith("$GPRMC")) {
                    cur = new LocationSnapshot(line);
                    for (TrackPointData d : pending) {
                        cur.addEventPoint(d);
                    }
                    pending.clear();
                    locations.add(cur);
                } else if (line.startsWith("$GPGSA")) {
                    // $GPGSA and $GPGGA lines before the first $GPRMC have no snapshot and are
                    // dropped.
                    if (cur != null) {
                        cur.setGsa(line);
                    }
                } else if (line.startsWith("$GPGGA")) {
                    if (cur != null) {
                        cur.setGga(line);
                    }
                } else if (line.startsWith(TrackPointData.LINE_HEAD)) {
                    TrackPointData d = TrackPointData.parse(line);
                    // Event rows that TrackPointData.parse cannot read are skipped.
                    if (d != null) {
                        if (device != null) {
                            d.devBssid = device.bssid;
                        }
                        pending.add(d);
                        if (tdList != null) {
                            tdList.add(d);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read error ends parsing but still returns the points read so far.
            Logger.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return locations;
    }

    /**
     * 轨迹文件中有效定位点的坐标
     */
    public static List<GeoPoint> readGpsPoints(File file) {
        // Same as toPoints over the parsed file. Event rows are parsed but discarded.
        return toPoints(parseTrackFile(null, file, null));
    }

    /**
     * 轨迹文件中有效定位点的坐标，第一个和最后一个有效定位点放入 pair
     */
    public static List<GeoPoint> readTrackPoints(File file, LocationPair pair) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        for (LocationSnapshot s : parseTrackFile(null, file, null)) {
            if (!s.isValid) {
                continue;
            }
            points.add(s.toGeoPoint());
            if (pair != null) {
                // first is set only when still null, so it keeps the earliest valid point (or a
                // value the caller set beforehand). second is overwritten for each point and ends
                // as the last one. With no valid point, pair is left unchanged.
                if (pair.first == null) {
                    pair.first = s;
                }
                pair.second = s;
            }
        }
        return points;
    }

    /**
     * 照片EXIF中的拍摄位置，没有时返回null
     */
    public static GeoPoint readPhotoLocation(File file) {
        GpsInfo info = getGpsInfo(file.getAbsolutePath());
        // The EXIF altitude is dropped, and the point gets coordinate type 0.
        return info == null ? null : new GeoPoint(info.latitude, info.longitude, 0);
    }

    /**
     * 读取图片EXIF中的GPS信息，没有或读取失败时返回null
     */
    public static GpsInfo getGpsInfo(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latLng = new float[2];
            // getLatLong returns false when the latitude or longitude tags are missing, so there
            // is no partial result.
            if (!exif.getLatLong(latLng)) {
                return null;
            }
            GpsInfo info = new GpsInfo();
            info.latitude = latLng[0];
            info.longitude = latLng[1];
            // Altitude defaults to 0 when the tag is absent.
            info.altitude = exif.getAltitude(0);
            return info;
        } catch (IOException e) {
            Logger.warn(TAG, "getGpsInfo " + path + ": " + e);
            return null;
        }
    }

    /**
     * 读取视频记录的拍摄位置（ISO 6709，如 "+22.5400+113.9500/"），没有或读取失败时返回null
     */
    public static GpsInfo getVideoGpsInfo(String path) {
        // The retriever is closed when the block exits, whether or not the read succeeded.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            // Takes the first two signed numbers: "+22.5400+113.9500/" gives 22.54 and 113.95. A
            // null location is matched as "" and finds nothing.
            Matcher m = Pattern.compile("([+-][0-9.]+)([+-][0-9.]+)").matcher(location == null ? "" : location);
            if (!m.find()) {
                return null;
            }
            GpsInfo info = new GpsInfo();
            info.latitude = Double.parseDouble(m.group(1));
            info.longitude = Double.parseDouble(m.group(2));
            return info;
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "getVideoGpsInfo " + path + ": " + e);
            return null;
        }
    }

    /**
     * 把GPS信息写入图片EXIF，info为null时不写
     */
    public static boolean saveGpsInfo(Context context, String path, GpsInfo info) {
        if (info == null) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // EXIF stores magnitudes, and each sign goes into its own reference tag.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDms(info.latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, info.latitude < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDms(info.longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, info.longitude < 0 ? "W" : "E");
            // Altitude is a rational in hundredths of a metre: -12.34 gives "1234/100" with
            // reference "1" (below sea level).
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Math.round(Math.abs(info.altitude) * 100) + "/100");
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, info.altitude < 0 ? "1" : "0");
            // setAttribute only changes memory; nothing reaches the file until saveAttributes.
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.warn(TAG, "saveGpsInfo " + path + ": " + e);
            return false;
        }
    }

    /**
     * 十进制度转为EXIF的 "度/1,分/1,秒/10000"
     */
    private static String toExifDms(double value) {
        // The sign is dropped here; callers write it in the reference tag. Example: 22.5125 gives
        // 22, then 30.75 minutes, then 30 and 450000, so "22/1,30/1,450000/10000".
        value = Math.abs(value);
        int deg = (int) value;
        double minutes = (value - deg) * 60;
        int min = (int) minutes;
        long sec = Math.round((minutes - min) * 60 * 10000);
        return deg + "/1," + min + "/1," + sec + "/10000";
    }

    /**
     * 位置选择需要手机的定位服务：GPS或网络定位至少开启一个
     */
    public static boolean canChooseLocation() {
        Context context = SdkManager.getInstance().context;
        // A missing context or location service gives false.
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 导航方式：百度地图客户端、高德地图客户端、网页导航；依次表示是否可用（第四项不提供）
     */
    public static boolean[] getMapType() {
        Context context = SdkManager.getInstance().context;
        // Index 0 and 1 tell whether the two map packages are installed. Index 2 is always true
        // and index 3 always false.
        return new boolean[]{isAppInstalled(context, "com.baidu.BaiduMap"), isAppInstalled(context, "com.autonavi.minimap"),
                true, false};
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that gives false, just as a null context does.
            return context != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
