/*
 * Supplies the IPlayer behaviour shared by concrete players by forwarding each call to the
 * MediaPlayerAPI singleton. Statistics are read as strings from getStreamMediaParam by numeric
 * code, and the two speed methods parse and add a pair of them. Mute, unmute and snapshot are
 * queued on WorkThreadScanner and return at once, while recording and statistics run on the
 * caller's thread. The only state kept is the Context, used to register finished snapshots with
 * the gallery.
 */
package com.lorsavex.sdk.api;

import android.content.Context;

import com.lorsavex.sdk.util.CLog;
import com.lorsavex.sdk.util.FileUtil;
import com.lorsavex.sdk.util.ImageUtil;

import java.io.File;

abstract class  CommonPlayerImpl implements IPlayer {
    protected Context mContext;
    /**
     * Rejects a null context at construction, so snapshot's gallery update can rely on mContext.
     */
    public CommonPlayerImpl(Context context) {
        mContext = context;
        if(mContext==null){
            throw  new NullPointerException("context 不能为null");
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException if either parameter string is not a plain
     * integer, and a sum above Integer.MAX_VALUE wraps to a negative number.
     */
    @Override
    public int getCurrentDownloadSpeed() {
        //获取当前下载速度：接收除去重传的字节数+接收重传的字节数
        return Integer.parseInt(MediaPlayerAPI.getInstance().getStreamMediaParam(
                1))
                + Integer.parseInt(MediaPlayerAPI.getInstance().getStreamMediaParam(
                2));
    }

    /**
     * Uses the same sum-of-two-parameters scheme as getCurrentDownloadSpeed, with codes 5 and 6
     * and the same parse and overflow behaviour.
     */
    @Override
    public int getAverageDownloadSpeed() {
        //平均下载速度
        return Integer.parseInt(MediaPlayerAPI.getInstance().getStreamMediaParam(
                5))
                + Integer.parseInt(MediaPlayerAPI.getInstance().getStreamMediaParam(
                6));
    }

    @Override
    public String getPlayerVideoBitRate() {

        return getMediaParam(3);
    }

    @Override
    public String getPlayerAudioBitRate() {
        return getMediaParam(4);
    }

    @Override
    public String getDebugInfo() {
        // getDebugInfo is called twice, so the logged text and the returned text come from
        // separate calls.
        CLog.v(MediaPlayerAPI.getInstance().getDebugInfo());
        return MediaPlayerAPI.getInstance().getDebugInfo();
    }

    @Override
    public void mute() {
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerAPI.getInstance().CloseAudioPlayer();
            }
        });

    }

    @Override
    public void unmute() {
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerAPI.getInstance().OpenAudioPlayer();
            }
        });

    }

    @Override
    public void snapshot(final String snapPath, final String name, final OnSnapshotListener listener) {
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                //截图前判断存储空间是否有足够空间
                if (FileUtil.getInstance().calcAvailableSpare() < 10) {
                    if (listener != null) {
                        listener.onSnapshotFail(OnSnapshotListener.ERROR_NOT_ENOUGH_SPACE);
                    }
                    return;
                }
                // For snapPath "/sdcard/shots" and name "cam1" this gives
                // "/sdcard/shots/cam1.bmp"; on success the listener receives the same path ending
                // in ".jpg".
                String realPath = snapPath + File.separator + name + ".bmp";
                boolean result = MediaPlayerAPI.getInstance().Snapshot(realPath) == 0;
                if (result) {
                    if (ImageUtil.bitmap2jpeg(realPath)) {
                        realPath = realPath.replace(".bmp", ".jpg");
                        FileUtil.getInstance().updateGallery(realPath, mContext);
                        if (listener != null) {
                            listener.onSnapshotSuccess(realPath);
                        }
                    } else if (listener != null) {
                        listener.onSnapshotFail(OnSnapshotListener.ERROR_NOT_DECODE_TO_JPEG);
                    }

                } else {
                    // On a non-zero Snapshot result, any partial bitmap is deleted before
                    // ERROR_RETURN_PARAM is reported.
                    File file2 = new File(realPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    if (listener != null) {
                        listener.onSnapshotFail(OnSnapshotListener.ERROR_RETURN_PARAM);
                    }
                }

            }
        });
    }

    @Override
    public boolean startLocalRecord(final String filePath) {
        // Runs synchronously and returns true only when OpenRecord returns zero.
        return MediaPlayerAPI.getInstance().OpenRecord(filePath) == 0;
    }

    @Override
    public void stopLocalRecord() {
        MediaPlayerAPI.getInstance().CloseRecord();
    }

    @Override
    public String getMediaParam(int param) {
        return MediaPlayerAPI.getInstance().getStreamMediaParam(param);
    }
}
