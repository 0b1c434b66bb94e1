/*
 * Passes data from a network DataCallback to a Decoder: each data chunk goes into the decoder's
 * buffer, and the end code goes to decodeEnd.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.net.DataCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.Decoder;

/**
 * 视音频数据处理器
 */
public class AVDataHandler implements DataCallback {


    /** 编码解码类对象 **/
    private Decoder decoder = null;

    public AVDataHandler(Decoder decoder) {
        this.decoder = decoder;
        Logger.warn("AVDataHandler", "decodeThread stsart");
    }

    /**
     * 视频数据回调
     */
    @Override
    public void onData(byte[] data, int length) {
        decoder.add2buffer(data, length);
    }

    @Override
    public void onEnd(int error) {
        decoder.decodeEnd(error);
    }

}
