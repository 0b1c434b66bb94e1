package com.bririrex.app.sdk.utils.decoder;

/**
 * 视频解码器：收流线程放入数据，解码线程循环解码
 */
public interface Decoder {
    /** Appends received stream bytes, waiting while the receive buffer is full. */
    void add2buffer(byte[] data, int length);

    /** Decodes the frames received so far. */
    void decode();

    /** The stream ended; status is the reason (0 normal). */
    void decodeEnd(int status);
}
