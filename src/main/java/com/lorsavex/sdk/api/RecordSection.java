package com.lorsavex.sdk.api;

import com.google.gson.Gson;

import java.util.List;

/**
 * 云端录像分段：the camera's recorded spans as the cloud lists them
 */
public class RecordSection {
    public String cid;
    public List<Segment> videos;

    public static class Segment {
        /** Start and end, UTC seconds. */
        public long   from;
        public long   to;
        /** Storage server the span is on. */
        public String server;
    }

    /**
     * The sections as the native player takes them: the same JSON the cloud sent.
     */
    public String toGson() {
        return new Gson().toJson(this);
    }
}
