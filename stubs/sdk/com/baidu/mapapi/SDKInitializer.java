// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): starts the map
// engine (com.baidu.platform.comapi.a_2) with its first reference.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.platform.comapi.a_2;

public class SDKInitializer {
    public static void initialize(Context ctx) {
        a_2.a().b();
    }
}
