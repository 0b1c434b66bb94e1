package com.lorsavex.sdk.api;

/**
 * 播放器的媒体参数：1/2 bytes received (new/resent), 3 video bit rate, 4 audio bit rate, 5/6
 * average download speed, 8/9 stream delays
 */
public interface IMediaParamProtocol {
    String getMediaParam(int param);
}
