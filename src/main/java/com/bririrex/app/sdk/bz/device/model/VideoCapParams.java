package com.bririrex.app.sdk.bz.device.model;

/**
 * The live stream the camera sends: video and audio format and how it is played.
 */
public class VideoCapParams {
    public String audioType;
    public int audioSampleRate;
    public int bitrate;
    public int frameRate;
    public String pixel;
    public int playMode;
    public int streamType;
    public int streamFrameRate;
    public boolean hasUnknownType;
}
