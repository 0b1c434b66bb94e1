/*
 * Sorts playback file JSON entries by their starttime field before the merge pass.
 */
package com.bririrex.app.sdk.business.playback.livemsg;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * 回放文件Json 比较器，按开始时间排序
 */
class PlaybackFileComparator implements Comparator {
    final LiveMsgHandlerHelper helper;

    PlaybackFileComparator(LiveMsgHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int diff = compareStartTime((JSONObject) o1, (JSONObject) o2);
        return diff;
    }

    public int compareStartTime(JSONObject o1, JSONObject o2) {
        String t1 = o1.optString("starttime");
        String t2 = o2.optString("starttime");
        // Compares the raw starttime text with String.compareTo and clamps to -1, 0 or 1; a
        // missing key reads as an empty string and sorts first.
        return t1.compareTo(t2) > 0 ? 1 : (t1.compareTo(t2) < 0 ? -1 : 0);
    }
}
