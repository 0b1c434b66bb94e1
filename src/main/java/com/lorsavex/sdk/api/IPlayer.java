package com.lorsavex.sdk.api;

/**
 * getMediaParam, which CommonPlayerImpl overrides, is inherited from IMediaParamProtocol.
 */
public interface IPlayer extends IMediaParamProtocol {

    /**
     * These are single-bit values (video 0x01, audio 0x02), so both together would be 0x03.
     */
    static final int MODE_BUFFER_TYPE_AUDIO = 0x02;
    static final int MODE_BUFFER_TYPE_VIDEO = 0x01;


    /**
     * record 录像
     */
    final static int TPPE_RECORD = 2;

    /**
     * mobileliving  手机直播
     */
    final static int TPPE_MOBILE = 4;

    /**
     * live 直播
     */
    final static int TPPE_LIVE = 1;

    /**
     * voice 语音对讲
     */
    final static int TPPE_VOICE = 3;

    /**
     * 播放错误回调
     */
    class PlayError {
        /**
         * Public mutable fields with no checks, so extra may be null.
         */
        public int type;

        public String extra;

        public PlayError(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }
    }

    /**
     * 播放快照回调
     */
    static interface OnSnapshotListener {
        /**
         * 快照失败 存储空间不足
         */
        int ERROR_NOT_ENOUGH_SPACE = -103;
        /**
         * 快照失败 返回参数错误
         */
        int ERROR_RETURN_PARAM = -102;
        /**
         * 快照失败 不能截取位JPG
         */
        int ERROR_NOT_DECODE_TO_JPEG = -104;

        /**
         * In CommonPlayerImpl the path ends in .jpg and this is called on the worker thread.
         */
        void onSnapshotSuccess(String path);

        /**
         * 截图失败
         *
         * @param errorCode 返回码 ERROR_RETURN_PARAM -102, ERROR_NOT_DECODE_TO_JPEG -104, ERROR_NOT_ENOUGH_SPACE -103
         */
        void onSnapshotFail(int errorCode);

    }

    /**
     * 获取当前下载速度：接收除去重传的字节数+接收重传的字节数
     *
     * @return
     */
    int  getCurrentDownloadSpeed();

    /**
     * 平均下载速度
     *
     * @return
     */
    int  getAverageDownloadSpeed();

    /**
     * 获取当前视频码率
     *
     * @return
     */
    String  getPlayerVideoBitRate();

    /**
     *获取音频码率
     *
     * @return
     */
    String  getPlayerAudioBitRate();

    /**
     * 播放SDK日志信息
     *
     * @return
     */
    String  getDebugInfo();

    /**
     * 播放器静音
     */
    void  mute();

    /**
     * 打开播放器音频
     */
    void  unmute();

    /**
     * 截图
     *
     * @param snapPath
     * @param name
     * @param onSnapshotListener
     */
     void  snapshot(String snapPath, String name, IPlayer.OnSnapshotListener onSnapshotListener);

    //开启本地录像
    boolean startLocalRecord(String filePath);
    //停止本地录像
    void stopLocalRecord();

}
