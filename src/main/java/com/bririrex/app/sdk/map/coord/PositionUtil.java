/*
 * Static helpers for positions: point-in-polygon tests against the mainland, Hong Kong, Macau and
 * Taiwan borders, conversion among the type codes 0, 1 and 2, parsing and formatting degree-minute
 * strings, and distance measurement. Conversions into BD09 call the Baidu CoordinateConverter
 * directly. Conversions out of BD09 and between GPS and GCJ02 are approximated by adding or
 * reversing offsets that the converter produces. isInME converts to GPS first and then runs
 * contain, and getDistance picks the Google or Baidu distance routine from SdkConfig.useGoogleMap.
 */
package com.bririrex.app.sdk.map.coord;

import android.location.Location;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.map.model.ChinaMainlandBorder;
import com.bririrex.app.sdk.bz.map.model.HongKongBorder;
import com.bririrex.app.sdk.bz.map.model.MacauBorder;
import com.bririrex.app.sdk.bz.map.model.TaiwanBorder;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 坐标工具：判断坐标所在区域、坐标系转换、度分格式解析与格式化、距离计算。
 * 坐标系类型：0 GPS，1 百度(BD09)，2 国测局(GCJ02)
 */
public class PositionUtil{
    private static double pi = 3.141592653589793;   //圆周率
    private static double xPi = 52.35987755982988;  //pi * 3000.0 / 180.0
    private static double a = 6378245.0; //克拉索夫斯基椭球参数长半轴a，单位是米
    private static double ee = 0.006693421622965943; //克拉索夫斯基椭球参数第一偏心率平方
    
    /**
     * 判断坐标是否需要按国外处理：不在国内边界内时返回true；
     * 在国内边界内时，仅当位于排除区域且未忽略排除区域时返回true。
     * @param lat 纬度
     * @param lon 经度
     * @param coordType 坐标系，非0时先转换为GPS坐标再判断
     * @return 是否按国外处理
     */
    public static boolean isInME(double lat, double lon, int coordType) {
        if (coordType != 0) {
            // Non-GPS input is converted to type 0 first, so the border tests always run on GPS
            // values.
            double[] gps = convertCoordinate(lat, lon, coordType, 0);
            lat = gps[0];
            lon = gps[1];
        }
        boolean flag = true;
        // Points outside the mainland polygon stay true; inside it, the three excluded regions are
        // consulted only when SdkConfig.ignoreExcludedRegions() is false.
        if (contain(lat, lon, ChinaMainlandBorder.BORDER_X, ChinaMainlandBorder.BORDER_Y)) {
            flag = !SdkConfig.ignoreExcludedRegions()
                    && (contain(lat, lon, HongKongBorder.BORDER_X, HongKongBorder.BORDER_Y)
                    || contain(lat, lon, MacauBorder.BORDER_X, MacauBorder.BORDER_Y)
                    || contain(lat, lon, TaiwanBorder.BORDER_X, TaiwanBorder.BORDER_Y));
        }
        return flag;
    }
    
    /**
	 * 本程序中，只需要判定点是否在多边形内，射线法来实现。即：以测试点为端点，朝左或右做射线，测试射线跟多边形的所有边相交的次数，如果是奇数，则测试点在多边形内，否则在多边形外。
	 */
    public static boolean contain(double x, double y, double[] borderx, double[] bordery) {
    	// x is tested against borderx and y against bordery; isInME passes latitude as x, so the
    	// BORDER_X arrays hold latitudes. Empty borders give false.
    	int npol = borderx.length;
    	int i, j;
    	boolean c = false;
    	// j trails i and starts at the last vertex, so the closing edge from the last point back
    	// to the first is checked too.
    	for (i = 0, j = npol - 1; i < npol; j = i++) {
    		// An edge counts only if it straddles y, with one end strictly below it and the other
    		// at or above it. This means a vertex lying exactly at y is counted for just one of
    		// its two edges, and bordery[j] never equals bordery[i] in the division. Edges wholly
    		// to the right of x are skipped first.
    		if ((((bordery[i] < y) && (bordery[j] >= y)) || ((bordery[j] < y) && (bordery[i] >= y)))
    				&& (borderx[i] <= x || borderx[j] <= x)) {
    			// Toggles when the edge crosses height y to the left of x. For borderx {0,2,2,0},
    			// bordery {0,0,2,2} and the point (1,1): the edge from (0,2) to (0,0) crosses at 0
    			// < 1 and flips c to true, the edge at x = 2 is skipped, and the horizontal edges
    			// do not straddle, so the point is inside.
    			c ^= (borderx[i] + (y - bordery[i]) / (bordery[j] - bordery[i]) * (borderx[j] - borderx[i]) < x);
    		}
    	}
    	return c;
    }
	
    /**
     * 判断谷歌坐标应使用的坐标系
     * @param latlng 坐标
     * @return 国内返回2(GCJ02)，否则返回0(GPS)
     */
    public static int getCoordType(LatLng latlng) {
        return !isInME(latlng.latitude, latlng.longitude, 0) ? 2 : 0;
    }
    
    /**
     * 判断百度坐标使用的坐标系
     * @param latlng 坐标
     * @return 始终返回1(BD09)
     */
	public static int getCoordType(com.baidu.mapapi.model.LatLng latlng) {
		return 1;
	}

    /**
         * 把度分样式lat、lon解析为double类型，数组下标为0的存纬度，小标为1的存经度
     * @param latAndLon lat、lon数组
     * @param resultLatAndLon 返回结果数组，如果是传null，则重新创建结果数组
     * @return 返回纬度和经度
     */
    public static double[] parseDms(String latAndLon[], double resultLatAndLon[]){
    	if(resultLatAndLon == null)
    		resultLatAndLon = new double[2];
    	try{
    		// Degrees take a fixed width (two digits for latitude, three for longitude, plus any
    		// sign), and the rest is minutes divided by 60. So 3119.6 gives 31 + 19.6 / 60 =
    		// 31.32667, -3119.6 gives -31.32667, and 12130.0 gives 121.5.
    		if(latAndLon[0].startsWith("-")){
    			resultLatAndLon[0] = Double.parseDouble(latAndLon[0].substring(0, 3)) -
				Double.parseDouble(latAndLon[0].substring(3)) / 60 ;
    		}else{
    			resultLatAndLon[0] = Double.parseDouble(latAndLon[0].substring(0, 2)) +
				Double.parseDouble(latAndLon[0].substring(2)) / 60 ;
    		}
    		if(latAndLon[1].startsWith("-")){
    			resultLatAndLon[1] = Double.parseDouble(latAndLon[1].substring(0, 4)) -
				Double.parseDouble(latAndLon[1].substring(4)) / 60 ;
    		}else{
    			resultLatAndLon[1] = Double.parseDouble(latAndLon[1].substring(0, 3)) +
				Double.parseDouble(latAndLon[1].substring(3)) / 60 ;
    		}
    	}catch(Exception e){
    		// A null array, a short string or a non-numeric part is logged, and the array is
    		// returned as filled so far, so a fresh array keeps 0 for entries not yet parsed.
    		Logger.error("PostionUtil", e);
    	}
    	return resultLatAndLon;
    }
    
    /**
         * 把double类型的坐标，转换成度分样式，纬度为2位度数加分，经度为3位度数加分
     * @param latAndLon lat、lon数组
     * @param resultLatAndLon 返回结果数组，如果是传null，则重新创建结果数组
     * @return 返回度分格式的坐标经纬度
     */
    public static String[] formatDms(double latAndLon[], String resultLatAndLon[]){
    	if(resultLatAndLon == null)
    		resultLatAndLon = new String[2];
    	double latAndLonAbs[] = new double[2];
    	latAndLonAbs[0] = Math.abs(latAndLon[0]);
    	latAndLonAbs[1] = Math.abs(latAndLon[1]);
    	// Works on the decimal string of the absolute value: the integer part is left-padded with
    	// zeros and cut to its last two digits here, or three for longitude below.
    	String[] temp = String.valueOf(latAndLonAbs[0]).split("[.]");
    	temp[0] = "000" + temp[0];
    	temp[0] = temp[0].substring(temp[0].length() - 2);
    	
    	double d = Double.parseDouble("0." + temp[1]) * 60;
		if (d < 10) {
			// The fraction times 60 gives minutes, padded to eight characters with a leading zero
			// when below 10. Latitude 31.125 gives 0.125 × 60 = 7.5, so "07.50000" and the result
			// "3107.50000"; latitude 31.5 gives "30.00000" and "3130.00000".
			temp[1] = String.valueOf("0" + d + "0000000" + "0").substring(0, 8);
		} else {
			temp[1] = String.valueOf(d + "0000000").substring(0, 8);
		}
		
		resultLatAndLon[0] = temp[0] + temp[1];
		// A negative input is the only case where the absolute value differs, and then a minus
		// sign is prefixed, matching the layout parseDms reads.
		if (latAndLonAbs[0] != latAndLon[0]) {
			resultLatAndLon[0] = "-" + temp[0] + temp[1];
		}
		
		temp = String.valueOf(latAndLonAbs[1]).split("[.]");
		temp[0] = "000" + temp[0];
    	temp[0] = temp[0].substring(temp[0].length() - 3);
		d = Double.parseDouble("0." + temp[1]) * 60;
		if (d < 10) {
			temp[1] = String.valueOf("0" + d + "0000000" + "0").substring(0, 8);
		} else {
			temp[1] = String.valueOf(d + "0000000").substring(0, 8);
		}
		
		resultLatAndLon[1] = temp[0] + temp[1];
		if (latAndLonAbs[1] != latAndLon[1]) {
			resultLatAndLon[1] = "-" + temp[0] + temp[1];
		}
		return resultLatAndLon;
    }

    /**
         * 获取默认位置
     * @return 返回默认坐标经纬度
     */
    public static GeoPoint getDefaultLocation(){
        return new GeoPoint(28.328200000000002, 104.91935000000001, 0);
    }
    
    /**
     * 获取北京坐标
     * @return 返回北京坐标的经纬度
     */
    public static GeoPoint getBeijingLocation () {
        if (SdkConfig.useGoogleMap)
            return new GeoPoint(39.9087397478d, 116.3975580499d, 2);
        else
            return new GeoPoint(39.915091d, 116.403943d, 1);
    }
    
    /**
         * 计算俩个点之间的距离
     * @param oPt1
     * @param oPt2
     * @return 返回距离，任一点为null时返回0
     */
    public static double getDistance(GeoPoint oPt1, GeoPoint oPt2){
        double dDis = 0;
        if(oPt1 != null && oPt2 != null){
            // With Google maps active, the points go through toGoogleLatLng and
            // Location.distanceBetween, whose float metres are widened to double; otherwise
            // Baidu's DistanceUtil measures between the Baidu-converted points.
            if(SdkConfig.useGoogleMap){
                float[] resultArray = new float[1];
                LatLng ptground2 = oPt1.toGoogleLatLng();
                LatLng ptground3 = oPt2.toGoogleLatLng();
                Location.distanceBetween(ptground2.latitude, ptground2.longitude, ptground3.latitude, ptground3.longitude, resultArray);
                dDis = resultArray[0];
            }else{
                dDis = DistanceUtil.getDistance(oPt1.toBaiduLatLng(), oPt2.toBaiduLatLng());
            }
        }
        return dDis;
    }


    /**
     * 坐标系转换
     * @param lat
     * @param lon
     * @param oldCoordType 原坐标系：0 GPS，1 BD09，2 GCJ02
     * @param newCoordType 目标坐标系：0 GPS，1 BD09，2 GCJ02
     * @return 转换后的纬度和经度
     */
    public static double[] convertCoordinate(double lat, double lon, int oldCoordType, int newCoordType) {
        // Starts as {0, 0}, and same-type requests and unknown type codes leave it that way; the
        // final check then hands back the input, so convertCoordinate(30, 120, 1, 1) returns {30,
        // 120}.
        double[] gga2 = new double[2];
        switch (oldCoordType) {
            case 0://gps
            {
                switch (newCoordType) {
                    case 0://gps
                    {

                        break;
                    }
                    case 1: //bd09
                    {
                        com.baidu.mapapi.utils.CoordinateConverter coordConverter = new CoordinateConverter();
                        coordConverter.from(CoordType.GPS);
                        com.baidu.mapapi.model.LatLng latLng = coordConverter.coord(
                                new com.baidu.mapapi.model.LatLng(lat, lon)).convert();
                        gga2[0] = latLng.latitude;
                        gga2[1] = latLng.longitude;
                        break;
                    }
                    case 2: //gcj02
                    {
                        gga2 = gpsToCommonOffset(new double[]{lat, lon}, gga2);
                        break;
                    }
                }
                break;
            }
            case 1://bd09
            {
                switch (newCoordType) {
                    case 0://gps
                    {
                        // BD09 to GPS goes through gpsToBaiduOffset, which reverses the
                        // GPS-to-BD09 offset.
                        gga2 = gpsToBaiduOffset(new double[]{lat, lon}, gga2);
                        break;
                    }
                    case 1: //bd09
                    {

                        break;
                    }
                    case 2: //gcj02
                    {
                        // BD09 to GCJ02 likewise reverses the GCJ02-to-BD09 offset, through
                        // commonToBaiduOffset.
                        gga2 = commonToBaiduOffset(new double[]{lat, lon}, gga2);
                        break;
                    }
                }
                break;
            }
            case 2://gcj02
            {
                switch (newCoordType) {
                    case 0://gps
                    {
                        gga2 = commonToGpsOffset(new double[]{lat, lon}, gga2);
                        break;
                    }
                    case 1: //bd09
                    {
                        com.baidu.mapapi.utils.CoordinateConverter coordConverter = new CoordinateConverter();
                        coordConverter.from(CoordType.COMMON);
                        com.baidu.mapapi.model.LatLng latLng = coordConverter.coord(
                                new com.baidu.mapapi.model.LatLng(lat, lon)).convert();
                        gga2[0] = latLng.latitude;
                        gga2[1] = latLng.longitude;
                        break;
                    }
                    case 2: //gcj02
                    {
                        break;
                    }
                }
                break;
            }
        }
        
        if(gga2[0] == 0 && gga2[0] == gga2[1]) {
        	// 未转换或转换失败时纬度经度为0，此时返回原坐标
        	gga2[0] = lat;
        	gga2[1] = lon;
        }
        
        return gga2;
    }
    
    /**
         * 百度坐标转GPS坐标（按GPS转百度的偏移量反向近似）
     * @param gga 坐标点
     * @param out 如果为null则直接新建返回 否则修改并返回源。
     * @return
     */
    private static double[] gpsToBaiduOffset(double[] gga, double[] out){
    	
    	if (out == null) {
    		out = new double[2];
		}
        CoordinateConverter coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.GPS);
        com.baidu.mapapi.model.LatLng gga1 = new com.baidu.mapapi.model.LatLng(gga[0], gga[1]);
        com.baidu.mapapi.model.LatLng gga2 = coordConverter.coord(gga1).convert();
        
        // The input is treated as a GPS point and converted forward, and the offset is then
        // subtracted: out = 2 × input − forward. If the forward latitude were 0.006 degrees
        // higher, the output would be 0.006 lower. The offset is measured at the input rather than
        // at the true GPS point, so the result is approximate.
        out[0] = gga[0]*2 - gga2.latitude;
        out[1] = gga[1]*2 - gga2.longitude;
        return out;
    }
    
    /**
     * 百度坐标转GCJ02坐标（按GCJ02转百度的偏移量反向近似）
     * @param gga 坐标点
     * @param out 如果为null则直接新建返回 否则修改并返回源。
     * @return
     */
    private static double[] commonToBaiduOffset(double[] gga, double[] out){
    	
    	if (out == null) {
    		out = new double[2];
		}
        CoordinateConverter coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.COMMON);
        com.baidu.mapapi.model.LatLng gga1 = new com.baidu.mapapi.model.LatLng(gga[0], gga[1]);
        com.baidu.mapapi.model.LatLng gga2 = coordConverter.coord(gga1).convert();
        
        // Same reflection as gpsToBaiduOffset, with the forward conversion taken from GCJ02.
        out[0] = gga[0]*2 - gga2.latitude;
        out[1] = gga[1]*2 - gga2.longitude;
        return out;
    }
    
    /**
         * GPS坐标转为GCJ02坐标，偏移量取GPS转百度与GCJ02转百度的差值
     * @param gga 坐标点
     * @param out 传null，则直接新建返回，否则修改并返回源。
     * @return
     */
    private static double[] gpsToCommonOffset(double[] gga, double[] out){

    	if (out == null) {
    		out = new double[2];
    	}
        CoordinateConverter coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.GPS);
        com.baidu.mapapi.model.LatLng gga1 = new com.baidu.mapapi.model.LatLng(gga[0], gga[1]);
        com.baidu.mapapi.model.LatLng gga2 = coordConverter.coord(gga1).convert();

        coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.COMMON);
        com.baidu.mapapi.model.LatLng gga3 = coordConverter.coord(gga1).convert();

        // The same point is converted once as GPS and once as GCJ02, and the difference between
        // the two BD09 results is added as the GPS-to-GCJ02 offset.
        out[0] = gga[0] + (gga2.latitude - gga3.latitude);
        out[1] = gga[1] + (gga2.longitude - gga3.longitude);
        return out;
    }
    
    /**
     * GCJ02坐标转为GPS坐标，偏移量取GPS转百度与GCJ02转百度的差值
     * @param gga 坐标点
     * @param out 结果数组，不能为null
     * @return
     */
    private static double[] commonToGpsOffset (double[] gga, double[] out) {
        CoordinateConverter coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.GPS);
        com.baidu.mapapi.model.LatLng gga1 = new com.baidu.mapapi.model.LatLng(gga[0], gga[1]);
        com.baidu.mapapi.model.LatLng gga2 = coordConverter.coord(gga1).convert();
        
        coordConverter = new CoordinateConverter();
        coordConverter.from(CoordType.COMMON);
        com.baidu.mapapi.model.LatLng gga3 = coordConverter.coord(gga1).convert();
        
        // Subtracts the offset that gpsToCommonOffset adds, measured at the GCJ02 input treated as
        // GPS, so it is an approximate inverse.
        out[0] = gga[0] - (gga2.latitude - gga3.latitude);
        out[1] = gga[1] - (gga2.longitude - gga3.longitude);
        return out;
    }

}
