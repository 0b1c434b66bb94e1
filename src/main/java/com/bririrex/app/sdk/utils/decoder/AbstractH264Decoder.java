/*
 * Reassembles a stream of framed video packets and passes each complete frame to a subclass
 * decoder. A producer thread appends bytes to recvBuf through add2buffer and blocks while it is
 * full. The decoding thread calls decode, which moves those bytes under the shared lock into
 * decodeBuf, after any partial frame left from the last pass. It then splits decodeBuf into
 * packets with 8-byte headers and calls decodeFrame for each one. Both buffers grow when a frame
 * will not fit in recvBuf, and isNeedDrop lets some non-I frames be skipped when data backs up.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.NamedTimer;

public abstract class AbstractH264Decoder implements Decoder{
    /**
     * Offset in the packet header of the 4-byte big-endian frame length. Bytes 0-2 are the 0x0A
     * 0x0B 0x0C marker and byte 3 is the frame type.
     */
    public static final int HEAD_DATA_LEGTH_OFFSET = 4;
    public static final int HEAD_LENGTH = 8;
    /**
     * Upper bound used both to reject header lengths and to cap buffer growth in getBufferSize.
     */
    private static int MAX_BUFFER = 5 * 1024 * 1024;//5M
    private final static String TAG = "AbsH264Decoder";
    /**
     * Holds leftover partial-frame bytes at its head, followed by bytes drained from recvBuf.
     */
    private byte[] decodeBuf = new byte[32768 * 4];//解码前数组
    private byte[] recvBuf = new byte[32768 * 2];//接收后数组

    public final static int FRAME_TYPE_I = 0x00;
    /**
     * If more than this many bytes still wait behind a decoded non-I frame, isNeedDrop is set. It
     * is raised to the needed frame size when the buffers grow.
     */
    public int iframeMaxSize = 32768;
    protected int decodePos = 0;//解码数组pos
    protected volatile int recvPos = 0;//接收数组pos
    /**
     * Once set, the next non-I frame with bit 0x02 in its type is skipped and the flag is cleared.
     */
    protected boolean isNeedDrop = false;
    private Object lock = new Object();

    /**
     * Length of a frame whose header has been seen but whose body has not fully arrived. Parsing
     * is skipped until that many bytes plus the header are buffered.
     */
    protected int frame_length = 0;

    protected DecodeListener mDecodeListener;//解码后的回调监听器

    //这个值用于确认是否进行初始化
    public boolean isInited = false;

    protected int dropFrameStatic = 0;
    private int decodeNum;
    private int dropNum;

    private NamedTimer timer;

    public abstract boolean isHwDecode();
    public abstract void init();
    public abstract void decodeFrame(int frameType, byte[] data, int start, int end);
    public abstract void setSurface(Surface surface);
    public abstract DecodedFrame getShowCacheBitmap();
    public void setDecoderListener(DecodeListener vDecoderListener) {
        mDecodeListener = vDecoderListener;
    }
    protected boolean isFirstFrameDecoded = false;

    @Override
    public void add2buffer(byte[] data, int vLen) {

        if(PlayerConfig.debugLog)    Log.v(TAG, "add2buffer begin--wait lock -->");

        synchronized (lock) {
            // Waits only when recvBuf already holds data and the new chunk would not fit.
            // decodeBytes empties recvBuf and calls notify.
            while (recvPos > 0 && recvPos + vLen >=recvBuf.length) {

                if(PlayerConfig.debugLog)   Log.v(TAG, "sectmpBuf is full:"+(recvPos + vLen));

                try {
                    isNeedDrop = true;

                    lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns, so this chunk is discarded.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            System.arraycopy(data, 0, recvBuf, recvPos, vLen);
            recvPos += vLen;
        }

        if(PlayerConfig.debugLog)    Log.v(TAG, "add2buffer--own lock....");
    }

    @Override
    public void decode() {
        // recvPos is read without the lock only to skip empty passes. decodeBytes itself works on
        // recvBuf and recvPos, not on its arguments.
        int len = recvPos;
        if (len > 0) {
            decodeBytes(recvBuf, len, null);
        }
    }

    public synchronized void decodeBytes(byte[] vBufin, int vLen, DecodeListener vDecodeListener) {
        int startPos = 0;
        if(vDecodeListener != null){
            mDecodeListener = vDecodeListener;//同步刷新采用新的listener
        }
        if(PlayerConfig.debugLog)    Log.v(TAG, "decodeBytes begin--wait lock -->");

        int tmpPos;
        synchronized (lock) {
            // If the combined data cannot fit, both buffers are emptied, any partial frame is
            // lost, and the waiting producer is woken.
            if(decodePos + recvPos > decodeBuf.length){//数据不合理，进行清零
                decodePos = 0;
                recvPos = 0;
                lock.notify();
                return;
            }

            System.arraycopy(recvBuf, 0, decodeBuf, decodePos, recvPos);
            tmpPos = decodePos + recvPos;//实际待解码数据长度
            recvPos = 0;
            lock.notify();
        }

        if(PlayerConfig.debugLog)    Log.v(TAG, "decodeBytes--own lock....");

        if (tmpPos >= frame_length + HEAD_LENGTH) {
            // Stops eight bytes short of the end, so a whole header at i can always be read.
            for (int i = 0; i < tmpPos - HEAD_LENGTH && i >= 0;) {
                if (decodeBuf[i] != (byte) 0x0A
                        || decodeBuf[i + 1] != (byte) 0x0B
                        || decodeBuf[i + 2] != (byte) 0x0C) {
                    if(PlayerConfig.debugLog )   Log.e(TAG, "@@@@@@@@");
                    i++;
                    continue;
                }
                int frameLen = 0x00000000;
                int prio = 0x00000000;

                byte b1 = decodeBuf[i + HEAD_DATA_LEGTH_OFFSET];
                byte b2 = decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 1];
                byte b3 = decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 2];
                byte b4 = decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 3];

                // Assembles the length big-endian: for example, bytes 00 00 12 34 give 0x1234,
                // which is 4660 payload bytes.
                frameLen |= (b1 << 24) & 0xFF000000;
                frameLen |= (b2 << 16) & 0x00FF0000;
                frameLen |= (b3 << 8) & 0x0000FF00;
                frameLen |= (b4 & 0x000000FF);

                // A length outside 0..MAX_BUFFER-8 is treated as a false marker, and scanning
                // resumes at the next byte.
                if (frameLen < 0 || frameLen > MAX_BUFFER - HEAD_LENGTH) {
                    if(PlayerConfig.debugLog)   Log.e(TAG, "invalid frame length:" + frameLen);
                    frame_length = 0;
                    i++;
                    continue;
                }

                frame_length = frameLen;
                prio = decodeBuf[i + 3] & 0xFF;
                if (i + HEAD_LENGTH + frame_length <= tmpPos) {
                    // Type 0 frames are always decoded and never dropped.
                    if (prio == FRAME_TYPE_I) {
                        decodeFrame(prio, decodeBuf, i+HEAD_LENGTH, i+HEAD_LENGTH +frame_length);
                    } else {
                        if (isNeedDrop && (prio & 0x02) != 0) {
                            if(PlayerConfig.debugLog)    Log.e(TAG, "drop --,prio:"+prio);
                            dropNum ++;
                            isNeedDrop = false;
                        } else {
                            if(PlayerConfig.debugLog)    Log.e(TAG, "decodeFrame profff:" + prio);
                            decodeNum ++;
                            decodeFrame(prio, decodeBuf, i+HEAD_LENGTH , i+HEAD_LENGTH +frame_length);

                            // Counts the bytes still waiting after this frame, including newly
                            // received ones.
                            if((recvPos + tmpPos -HEAD_LENGTH -i - frame_length) > iframeMaxSize)
                                isNeedDrop = true;
                        }
                    }

                    if(PlayerConfig.debugLog)    Log.v(TAG,"profff:" + prio + ",tmpPos:" + decodePos + ",sectmpPos:"
                            + recvPos + ",startPos:" + startPos + ",tmpbufLeng:" + tmpPos);

                    // startPos marks the end of the last consumed frame; everything before it is
                    // discarded below.
                    i += HEAD_LENGTH + frame_length;
                    startPos = i;
                    frame_length = 0;
                    continue;
                } else {
                    if(PlayerConfig.debugLog)    Log.v(TAG,"i:" + i + ",data destitute ，tmpbufLeng："
                            + tmpPos + ",i + frame_length:" + (i + frame_length));
                    //视频数据不整，不处理，等数据整齐一起处理
                }
                // The frame is incomplete. If it could never fit in recvBuf, both buffers are
                // enlarged and their contents copied over. recvBuf is swapped under the lock
                // because the producer writes to it.
                if (frame_length + HEAD_LENGTH > recvBuf.length) {
                    int base = frame_length + HEAD_LENGTH;
                    int size = 32768;
                    byte[] tmp = null;
                    byte[] tmpdec = null;
                    int sizeFinal = getBufferSize(base, size);
                    tmp = new byte[sizeFinal*2];
                    tmpdec = new byte[sizeFinal*4];

                    System.arraycopy(decodeBuf, 0, tmpdec, 0, decodeBuf.length);
                    synchronized (lock) {
                        System.arraycopy(recvBuf, 0, tmp, 0, recvBuf.length);
                        decodeBuf = tmpdec;
                        recvBuf = tmp;
                    }
                }
                // Stops at the first incomplete frame, whose bytes stay for the next pass.
                break;
            }// end for loop

            //不足一帧的视频数据移至数组头部 准备数据补齐
            decodePos = tmpPos - startPos;
            // Moves the unconsumed tail to the front. decodePos equals its length, so the next
            // drain appends after it.
            if(startPos != 0) {
                System.arraycopy(decodeBuf, startPos, decodeBuf, 0, tmpPos - startPos);
            }
        }
        else{//数据接受不完整
            decodePos = tmpPos;
            if(PlayerConfig.debugLog)    Log.v(TAG,"data destitute,cur:" + tmpPos + ",need:" + (frame_length + HEAD_LENGTH));
        }
    }

    /**
     * Doubles size from 32768 until it reaches base or size*4 would reach MAX_BUFFER. For example,
     * base 100000 gives 131072, making recvBuf 262144 bytes and decodeBuf 524288 bytes. Also sets
     * iframeMaxSize to base.
     */
    private int getBufferSize(int base, int size) {
        iframeMaxSize = base;
        while (size < base) {
            if((size * 4) >= MAX_BUFFER){
                break;
            }
            size += size;
        }

        return size;
    }

    public void initData() {}

    /**
     * Resets parsing and drop state but does not shrink the buffers. Old bytes are ignored because
     * both positions return to zero.
     */
    public void destory(){
        decodePos = 0;
        recvPos = 0;
        isNeedDrop = false;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 32768;
        isInited = false;
        isFirstFrameDecoded = false;
    }
}
