/*
 * Receives a conversion's events, each with the output URI: start, progress percentages, and an
 * ending of finish, cancel or error.
 */
package com.bririrex.app.sdk.utils.video.media;

import android.net.Uri;

/**
 * 视频转换回调；uri is the output
 */
public interface ConvertListener {
    void onStart(Uri uri);

    void onProgress(Uri uri, int percent);

    void onFinish(Uri uri);

    void onCancel(Uri uri);

    void onError(Uri uri);
}
