// Stand-in for the Baidu map SDK's engine manager (com.baidu.mapapi.BMapManager): each init()
// adds one reference to the map engine (com.baidu.platform.comapi.a_2).
package com.baidu.mapapi;

import com.baidu.platform.comapi.a_2;

public class BMapManager {
    public static void init() {
        a_2.a().b();
    }
}
