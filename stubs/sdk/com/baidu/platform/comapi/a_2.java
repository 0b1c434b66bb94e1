// Stand-in for the Baidu map SDK's engine holder (com.baidu.platform.comapi, obfuscated name
// a_2): one per process, counting in e the references that BMapManager.init() adds to the engine.
package com.baidu.platform.comapi;

public class a_2 {
    private static a_2 instance;
    private int e;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public synchronized void b() {
        e++;
    }
}
