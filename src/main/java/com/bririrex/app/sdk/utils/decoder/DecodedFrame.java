package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;

/**
 * 解码后的一帧图像
 */
public class DecodedFrame {
    public Bitmap  bitmap;
    /** Display time stamp in microseconds. */
    public long    dts;
    /** True while the slot holds no frame waiting to be shown. */
    public boolean free = true;
    /** Set once the frame was drawn. */
    public boolean drawn;
}
