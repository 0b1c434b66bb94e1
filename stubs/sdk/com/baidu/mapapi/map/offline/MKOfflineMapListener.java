// Stand-in for the Baidu map SDK's MKOfflineMapListener (com.baidu.mapapi.map.offline).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
