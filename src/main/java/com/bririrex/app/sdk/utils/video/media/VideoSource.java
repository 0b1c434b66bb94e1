package com.bririrex.app.sdk.utils.video.media;

import android.net.Uri;

/**
 * 转换的输入：视频，及可选的替换音频
 */
public class VideoSource {
    public final Uri video;
    /** Audio to use instead of the video's own, null to keep it. */
    public final Uri audio;

    public VideoSource(Uri video, Uri audio) {
        this.video = video;
        this.audio = audio;
    }
}
