/*
 * Starts and stops live viewing of a camera over either an RTMP URL or the private protocol, and
 * reports each step as a message code posted to mUIHandler. Each play overload records the
 * transport type, then queues a task on WorkThreadScanner that resets the player, posts
 * PREPAREING, stamps mStartTime and asks PlatformAPI to connect. The overloads differ only in
 * which connect call they make and whether buffer limits are passed. stop queues its own task that
 * clears pending messages, disconnects and releases the player, so play and stop take effect in
 * the order the work queue runs them.
 */
package com.lorsavex.sdk.api;

import android.content.Context;
import android.os.SystemClock;

import com.lorsavex.sdk.util.CLog;

/**
 * 直播播放类
 */
class LivePlayer extends CommonLivePlayerImpl implements ILivePlayer {
    /**
     * Assigned on the calling thread before the connect task is queued, so it reflects the latest
     * play call even while an earlier task is still pending.
     */
    ILivePlayer.LiveType mLiveType ;

    public LivePlayer(Context context) {
        super(context);
    }


    /**
     * Upload figures are returned as the raw strings from getStreamMediaParam codes 8 and 9,
     * without parsing.
     */
    @Override
    public String getCurrentUploadFrame() {
        return getMediaParam(8);
    }

    @Override
    public String getCurrentUploadSpeed() {
        return getMediaParam(9);
    }

    @Override
    public void play(final String cid,final String rtmp_url) {
        mLiveType = ILivePlayer.LiveType.Rtmp;
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                // initPlayer runs on the worker before any message is posted, so the player is set
                // up before PREPAREING is reported.
                initPlayer();
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_PREPAREING));
                // Stamped just before the connect call with elapsedRealtime, which counts from
                // boot and does not change with the wall clock.
                mStartTime = SystemClock.elapsedRealtime();
                int result = PlatformAPI.getInstance().ConnectPublicLive(cid,rtmp_url);
                CLog.v("ConnectPublicLive -cid:" + cid+" -rtmp:"+rtmp_url+" -result:" +result);
                // Any non-zero result, negative ones included, is reported as
                // MSG_PLAY_CONNECT_ERROR; only zero leads to CONNECTTING.
                if (result != 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECT_ERROR));
                } else {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECTTING));
                }
            }
        });

    }

    @Override
    public void play(final String  cid) {
        mLiveType = ILivePlayer.LiveType.Customprotocol;
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_PREPAREING));
                mStartTime = SystemClock.elapsedRealtime();
                CLog.v("ConnectPrivateLive  begin -cid:" + cid);
                int result = PlatformAPI.getInstance().ConnectPrivateLive(cid);
                CLog.v("ConnectPrivateLive  -cid:" + cid + " result:" + result);
                if (result != 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECT_ERROR));
                } else {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECTTING));
                }
            }
        });
    }

    @Override
    public void play(final String  cid,final String rtmp_url,final short  minBufferTime,
                     final short maxBufferTime) {
        mLiveType = ILivePlayer.LiveType.Rtmp;
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_PREPAREING));
                mStartTime = SystemClock.elapsedRealtime();
                // Follows the same sequence as play(cid, rtmp_url), passing the two short buffer
                // times straight to ConnectPublicLiveEx.
                int result = PlatformAPI.getInstance().ConnectPublicLiveEx(cid, rtmp_url, minBufferTime, maxBufferTime);
                CLog.v("ConnectPublicLiveEx -cid:" + cid+" -rtmp:"+rtmp_url+" -result:" +result);
                if (result != 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECT_ERROR));
                } else {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECTTING));
                }
            }
        });

    }

    @Override
    public void play(final String cid,final short  minBufferTime,final short  maxBufferTime) {
        mLiveType = ILivePlayer.LiveType.Customprotocol;
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_PREPAREING));
                mStartTime = SystemClock.elapsedRealtime();
                CLog.v("ConnectPrivateLiveEx  begin -cid:" + cid);
                // This is the private-protocol counterpart of the buffered RTMP overload; the
                // buffer times go unchanged to ConnectPrivateLiveEx.
                int result = PlatformAPI.getInstance().ConnectPrivateLiveEx(cid, minBufferTime, maxBufferTime);
                CLog.v("ConnectPrivateLiveEx  -cid:" + cid + " result:" + result);
                if (result != 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECT_ERROR));
                } else {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_CONNECTTING));
                }
            }
        });

    }

    @Override
    public void stop() {
        CLog.v("closeLive0 ");
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                CLog.v("closeLive1 ");
                // Drops every pending message and callback on the handler before STOPING is
                // posted, so a stale state from an earlier play is not delivered after stopping.
                mUIHandler.removeCallbacksAndMessages(null);
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_STOPING));
                // Disconnect returns before STOPPED is posted, and clearPlayer runs only after
                // STOPPED has been queued.
                PlatformAPI.getInstance().Disconnect();
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_STOPPED));
                CLog.v("closeLive2 end");
                clearPlayer();
            }
        });
    }


}
