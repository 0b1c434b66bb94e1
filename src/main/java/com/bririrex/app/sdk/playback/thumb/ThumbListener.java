/*
 * Callback that receives the manager's time-sorted thumbnail list after each change.
 */
package com.bririrex.app.sdk.playback.thumb;

import java.util.List;

public interface ThumbListener {
    public void onThumbsUpdated(List<ThumbInfo> thumbInfos);
}
