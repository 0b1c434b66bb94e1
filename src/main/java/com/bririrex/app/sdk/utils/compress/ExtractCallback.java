/*
 * Callback that reports a VideoFile as either successfully handled or failed.
 */
package com.bririrex.app.sdk.utils.compress;

import com.bririrex.app.sdk.bz.album.model.VideoFile;

public interface ExtractCallback {
    void onSuccess(VideoFile videoFile);

    void onFailure(VideoFile videoFile);
}
