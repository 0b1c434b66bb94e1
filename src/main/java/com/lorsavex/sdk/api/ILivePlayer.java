package com.lorsavex.sdk.api;

public interface ILivePlayer extends ICommonLivePlayer {

    /**
     * Rtmp is set by the play overloads that take a URL, and Customprotocol by those that do not.
     */
    enum  LiveType {
        Rtmp, Customprotocol
    }

    /**
     * 播放实时视频
     * @param cid 摄像头ID
     * @param rtmp_url 播放地址
     */
    void play(String cid,String rtmp_url);
    /**
     * 播放实时视频
     * @param cid 摄像头ID
     */
    void play(String cid);

    /**
     * The buffer times are short, so each is limited to 32767.
     */
    void play(String cid, String rtmp_url,short minBufferTime,short maxBufferTime);

    void play(String cid,short minBufferTime,short maxBufferTime);
    /**
     * 停止播放
     */
    void stop();

    /**
     * 获取当前上传帧数
     *
     * @return
     */
    String  getCurrentUploadFrame();

    /**
     * 当前上传速度 单位字节/S
     *
     * @return
     */
    String  getCurrentUploadSpeed();

}
