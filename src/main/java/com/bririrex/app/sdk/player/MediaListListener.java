/*
 * Callbacks for a media list result: error text, entries and completion.
 */
package com.bririrex.app.sdk.player;

import java.util.List;

public interface MediaListListener{
    void onError(String errMsg);

    void onMediaList(List<? extends PlaybackInfo> lists);

    void onFinish();
}
