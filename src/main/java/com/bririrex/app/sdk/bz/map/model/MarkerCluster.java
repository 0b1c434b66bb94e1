/*
 * Gathers the markers merged into one map marker: each add bumps the count and keeps the item's
 * data in order, but keeps an image path only when there is one.
 */
package com.bririrex.app.sdk.bz.map.model;

import java.util.ArrayList;

/**
 * 合并到同一个标记的标记项：数量、各项数据及图片路径
 */
public class MarkerCluster {
    public int count;
    public ArrayList<Object> items = new ArrayList<Object>();
    private ArrayList<String> paths = new ArrayList<String>();

    void add(MapMarkerItem item) {
        count++;
        items.add(item.data);
        if (item.path != null) {
            paths.add(item.path);
        }
    }

    /** 第一项的数据 */
    public Object getItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }
}
