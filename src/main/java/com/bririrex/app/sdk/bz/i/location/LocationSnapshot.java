/*
 * Builds one GPS fix from NMEA text and writes it back out. The constructor or parseRmc fills
 * time, position, speed and bearing from a $GPRMC line. setGsa and setGga then add accuracy,
 * altitude and the sensor flag from the sentences that follow, so they belong after the RMC parse
 * on the same object. Elevation and accuracy keep UNKNOWN until a sentence supplies them.
 * toGprmcLine rebuilds a checksummed $GPRMC line from the fields, and getLocation returns it as
 * the point's text form.
 */
package com.bririrex.app.sdk.bz.i.location;

import com.bririrex.app.sdk.bz.gps.location.SensorData;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.map.coord.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 记录仪的一个定位点：由一条 $GPRMC 语句及其后的 $GPGSA、$GPGGA 语句组成，
 * 经纬度为GPS坐标，时间为UTC毫秒，速度为节。
 * eventPoints 为在该定位点之前记录的事件点。
 */
public class LocationSnapshot {
    /** 未知的高度和精度 */
    public static final double UNKNOWN = 10000;

    public long time;
    public boolean isValid;
    public double latitude;
    public double longitude;
    /** 速度，单位节 */
    public float rawSpeed;
    /** 航向，单位度 */
    public float bearing;
    /** 海拔，单位米 */
    public double elevation = UNKNOWN;
    /** 水平精度，单位米 */
    public float accuracy = (float) UNKNOWN;
    /**
     * Null until the first addEventPoint call, so readers must allow for a missing list.
     */
    public ArrayList<TrackPointData> eventPoints;
    public GgaInfo ggaInfo;
    /** The camera's sensor reading at this point, when it sent one. */
    public SensorData sensor;
    /**
     * Raw $GPGSA text kept only for toGpgsaLine; null until setGsa runs.
     */
    private String gsaSentence;

    /**
     * $GPGGA 语句及其中的传感器标志（差分状态字段为6时表示该点由传感器推算）
     */
    public static class GgaInfo {
        public String sentence;
        public boolean sensorFlag;
    }

    public LocationSnapshot() {
    }

    /**
     * 由 $GPRMC 语句创建，语句无效时 isValid 为 false
     */
    public LocationSnapshot(String gprmcLine) {
        parseRmc(gprmcLine);
    }

    /**
     * 解析 $GPRMC 语句：时间、状态、纬度、经度、速度、航向、日期
     */
    public boolean parseRmc(String line) {
        // Reset first, so any early return or parse failure leaves the point invalid, even when
        // the object held an earlier valid fix.
        isValid = false;
        if (line == null || !line.startsWith("$GPRMC")) {
            return false;
        }
        // The -1 limit keeps trailing empty fields in their slots. Field 1 is time, 2 status, 3
        // and 4 latitude and hemisphere, 5 and 6 longitude and hemisphere, 7 speed, 8 bearing and
        // 9 date.
        String[] f = stripChecksum(line).split(",", -1);
        if (f.length < 10) {
            return false;
        }
        try {
            time = parseUtc(f[9], f[1]);
            // A south or west hemisphere becomes a leading minus on the raw value before it is
            // converted.
            double[] ll = PositionUtil.parseDms(new String[]{
                    ("S".equals(f[4]) ? "-" : "") + f[3], ("W".equals(f[6]) ? "-" : "") + f[5]}, null);
            latitude = ll[0];
            longitude = ll[1];
            // Empty speed or bearing fields read as 0 instead of failing the parse.
            rawSpeed = f[7].isEmpty() ? 0 : Float.parseFloat(f[7]);
            bearing = f[8].isEmpty() ? 0 : Float.parseFloat(f[8]);
            // Needs status A and a position other than exactly 0,0; a fix at 0,0 counts as no fix.
            isValid = "A".equals(f[2]) && !(latitude == 0 && longitude == 0);
        } catch (RuntimeException e) {
            // Bad numbers, a bad date or time from parseUtc and any other runtime failure all end
            // here as an invalid point.
            isValid = false;
        }
        return isValid;
    }

    /**
     * 记录 $GPGSA 语句，并取其中的水平精度因子（HDOP）估算精度
     */
    public void setGsa(String line) {
        gsaSentence = line;
        String[] f = stripChecksum(line).split(",", -1);
        // HDOP is field 16 of $GPGSA, after mode, fix type, twelve satellite slots and PDOP. An
        // empty or missing field keeps the current accuracy.
        if (f.length > 16 && !f[16].isEmpty()) {
            try {
                // Accuracy in metres is five times HDOP, so HDOP 1.2 gives 6 m.
                accuracy = Float.parseFloat(f[16]) * 5f;
            } catch (NumberFormatException e) {
                accuracy = (float) UNKNOWN;
            }
        }
    }

    /**
     * 记录 $GPGGA 语句，取其中的海拔和传感器标志
     */
    public void setGga(String line) {
        // Each call replaces the previous GgaInfo.
        ggaInfo = new GgaInfo();
        ggaInfo.sentence = line;
        String[] f = stripChecksum(line).split(",", -1);
        if (f.length > 9) {
            // Field 6 is the fix quality and field 9 the altitude. Both are read only when there
            // are more than nine fields, so a short sentence leaves the flag false and elevation
            // unchanged.
            ggaInfo.sensorFlag = "6".equals(f[6]);
            if (!f[9].isEmpty()) {
                try {
                    elevation = Double.parseDouble(f[9]);
                } catch (NumberFormatException e) {
                    elevation = UNKNOWN;
                }
            }
        }
    }

    public void addEventPoint(TrackPointData point) {
        if (eventPoints == null) {
            eventPoints = new ArrayList<TrackPointData>();
        }
        eventPoints.add(point);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 速度，单位米/小时
     */
    public int getSpeed() {
        return convertSpeed(rawSpeed);
    }

    /**
     * 节转换为米/小时
     */
    public static int convertSpeed(float knots) {
        // One knot is 1852 m/h, so 10.5 knots gives 19446.
        return Math.round(knots * 1852f);
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(latitude, longitude, 0);
    }

    /**
     * 度分格式的位置，如 "2232.12345////11356.12345"
     */
    public String getPosition() {
        return toPosString("////");
    }

    /**
     * 定位点的文本形式，即 $GPRMC 语句，可由 LocationSnapshot(String) 还原
     */
    public String getLocation() {
        return toGprmcLine();
    }

    /**
     * 度分格式的经纬度，用 separator 连接，如 "2232.12345////11356.12345"
     */
    public String toPosString(String separator) {
        String[] dms = PositionUtil.formatDms(new double[]{latitude, longitude}, null);
        return dms[0] + separator + dms[1];
    }

    public String toGprmcLine() {
        // Time and date are printed in UTC, as parseUtc reads them.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss.SS", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Magnitudes are formatted and the sign moves into the N/S and E/W letters, the reverse of
        // parseRmc.
        String[] dms = PositionUtil.formatDms(new double[]{Math.abs(latitude), Math.abs(longitude)}, null);
        // Speed and bearing get two decimals. The trailing empty fields and A fill the magnetic
        // variation and mode slots.
        String body = "GPRMC," + timeFormat.format(new Date(time)) + "," + (isValid ? "A" : "V") + ","
                + dms[0] + "," + (latitude < 0 ? "S" : "N") + "," + dms[1] + "," + (longitude < 0 ? "W" : "E") + ","
                + String.format(Locale.US, "%.2f", rawSpeed) + "," + String.format(Locale.US, "%.2f", bearing) + ","
                + dateFormat.format(new Date(time)) + ",,,A";
        // The checksum covers only the text between $ and *.
        return "$" + body + "*" + checksum(body);
    }

    public String toGpgsaLine() {
        return gsaSentence;
    }

    private static String stripChecksum(String line) {
        int star = line.indexOf('*');
        // With a checksum, the text before * is kept untrimmed; without one, the whole line is
        // trimmed.
        return star < 0 ? line.trim() : line.substring(0, star);
    }

    private static String checksum(String body) {
        int c = 0;
        for (int i = 0; i < body.length(); i++) {
            // XOR of every character; for example, body AB gives 0x41 ^ 0x42, printed as 03.
            c ^= body.charAt(i);
        }
        return String.format(Locale.US, "%02X", c);
    }

    private static long parseUtc(String date, String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Digits past HHmmss are cut here and added back from the fraction below, so time
            // 123519.50 on date 230394 gives 12:35:19 UTC plus 500 ms.
            String whole = time.length() > 6 ? time.substring(0, 6) : time;
            long ms = format.parse(date + whole).getTime();
            int dot = time.indexOf('.');
            // Needs at least one digit after the dot. A 0 is prepended so .50 parses as 0.50.
            if (dot > 0 && dot + 1 < time.length()) {
                ms += Math.round(Double.parseDouble("0" + time.substring(dot)) * 1000);
            }
            return ms;
        } catch (java.text.ParseException e) {
            // Wrapped as unchecked so the RuntimeException handler in parseRmc catches it.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "LocationSnapshot[" + time + " " + latitude + "," + longitude + " valid=" + isValid + "]";
    }
}
