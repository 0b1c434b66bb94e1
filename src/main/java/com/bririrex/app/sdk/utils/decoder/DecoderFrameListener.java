/*
 * Carries a decoded video's width w and height h as two public fields.
 */
package com.bririrex.app.sdk.utils.decoder;

/**
 * 解码出的视频尺寸
 */
public class DecoderFrameListener {
    public int w;
    public int h;
}
