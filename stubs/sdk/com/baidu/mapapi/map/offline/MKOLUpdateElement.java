// Stand-in for the Baidu map SDK's MKOLUpdateElement (com.baidu.mapapi.map.offline): the state of
// one city's offline map pack on the phone.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public long serversize;
    public boolean update;
}
