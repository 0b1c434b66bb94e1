// Stand-in for the Baidu map SDK's MKOLSearchRecord (com.baidu.mapapi.map.offline): a city that
// has an offline map pack.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long size;
    /** 0 a country, 1 a province, 2 a city. */
    public int cityType;
}
