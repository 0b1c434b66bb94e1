/*
 * Result of a seek lookup: a device file name and the offset into it.
 */
package com.bririrex.app.ui.player;

class PlaybackPoint {
    public String url;
    public long offset;

    @Override
    public String toString() {
        return "url:" + url + ",offset:" + offset;
    }
}
