/*
 * Callbacks a decoder uses to report the frame size, a ready frame and the end of decoding.
 */
package com.bririrex.app.sdk.utils.decoder;

public interface DecodeListener {
    public void onSizeChanged(DecoderFrameListener decoderFrameListener);
    public void onBitmapReady(DecodedFrame df);
    public void relayout(int screenFlag);
}
