/*
 * Base for live players that adds main-thread playback state callbacks and push-to-talk microphone
 * capture. Native player callbacks are posted as Handler messages on the main looper and
 * dispatched by message code to the OnPlayingListener. startTalk builds an AudioRecord on the
 * WorkThreadScanner worker, and mMediaRecordRunnable then reads microphone buffers, sends them to
 * PlatformAPI and re-queues itself every 10 ms. stopTalk sets a stop flag after a 200 ms delay,
 * and the loop then stops, drains and releases the recorder, sharing mRecord, mAudioData and
 * mReadSize across these worker tasks.
 */
package com.lorsavex.sdk.api;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lorsavex.sdk.util.CLog;

abstract class CommonLivePlayerImpl extends CommonPlayerImpl implements ICommonLivePlayer {


    ICommonLivePlayer.OnPlayingListener mOnLivingListener;
    protected Handler mUIHandler;



    protected long mStartTime;//开始播放时间戳   start playing time stamp
    protected long mPreparedTime;//准备就绪时间戳   prepare time stamp

    /**
     * Clamped to at least 2048 bytes by initMediaRecorder; it is also the length of mAudioData.
     */
    int mBufSize;// 采集声音的最小buffersize   collection audio buffer size
    /**
     * Capture is mono 16-bit PCM at this rate.
     */
    protected int mSampleRateInHz = 11025;//采样频率   audio sample rate


    /**
     * When true, the record loop stops and releases the audio recorder.
     */
    boolean mStopRecord;

    AudioRecord mRecord;
    byte[] mAudioData;

    /**
     * Byte count of the last read; once stopping, a positive value keeps the recorder draining and
     * zero or less releases it.
     */
    int mReadSize = 0;

    Runnable mMediaRecordRunnable = new Runnable() {

        @Override
        public void run() {
            if (mStopRecord) {
                // getState reports initialization, not recording, so it stays STATE_INITIALIZED
                // after stop(); the first stopping pass calls stop(), later passes keep reading
                // leftover data, and the first pass after a read of zero or less releases the
                // recorder and ends native talking.
                if (mRecord != null && mRecord.getState() == AudioRecord.STATE_INITIALIZED && mReadSize > 0) {
                    mRecord.stop();
                } else if (mRecord != null && mRecord.getState() == AudioRecord.STATE_INITIALIZED && mReadSize <= 0) {
                    mRecord.release();
                    mRecord = null;
                    PlatformAPI.getInstance().StopTalking();
                    CLog.v("mRecord.stop():" + System.currentTimeMillis());
                }
            }
            if (mRecord != null) {
                mReadSize = mRecord.read(mAudioData, 0, mBufSize);
                PlatformAPI.getInstance().SendAudioBuffer(mAudioData, mReadSize, 0);
                CLog.v("mRecord.read() mReadSize-" + mReadSize + " mAudioData[0]-" + mAudioData[0]);
                // Clears the first byte after it has been logged.
                mAudioData[0] = 0;
                // Re-queues itself after 10 ms while a recorder exists; once the recorder is
                // released and set to null, the loop ends.
                WorkThreadScanner.getInstance().executeTaskDelay(mMediaRecordRunnable, 10);
            }

        }
    };

    private Runnable mStopTalkRunnable = new Runnable() {

        @Override
        public void run() {
            // Only raises the flag; the record loop does the actual stop and release on its next
            // pass.
            mStopRecord = true;

        }
    };


    public CommonLivePlayerImpl(Context context) {
        super(context);

        // Bound to the main looper, so listener callbacks run on the main thread whatever thread
        // posted the message.
        mUIHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                CLog.v("msg.what:" + msg.what);
                switch (msg.what) {

                    case 10000:
                        if (mOnLivingListener != null) {
                            mOnLivingListener.onPreparing();
                        }
                        break;
                    case 10001:
                        if (mOnLivingListener != null) {
                            mOnLivingListener.onConnecting();
                        }
                        break;
                    case 10002:
                        if (mOnLivingListener != null) {
                            // mPreparedTime comes from SystemClock.elapsedRealtime, so mStartTime
                            // must use the same clock for this difference to be a meaningful
                            // delay.
                            mOnLivingListener.onLiving(mPreparedTime - mStartTime);
                        }
                        break;
                    case 10003:
                        if (mOnLivingListener != null) {
                            mOnLivingListener.onDeviceOffline();
                        }
                        break;
                    case 10004:
                        if (mOnLivingListener != null) {
                            mOnLivingListener.onStoping();
                        }
                        break;
                    case 10006:
                        if (mOnLivingListener != null) {
                            mOnLivingListener.onStopped();
                        }
                        break;
                    case 10005:
                        if (mOnLivingListener != null) {
                            // Code 10005 must carry an IPlayer.PlayError in msg.obj.
                            IPlayer.PlayError playerError = (IPlayer.PlayError) msg.obj;
                            mOnLivingListener.onError(playerError.type, playerError.extra);
                            CLog.v("mobile_error" + "--" + playerError.type + "--" + playerError.extra);
                        }
                        break;
                    case 1:
                        if (mOnLivingListener != null) {
                            // Code 1 carries no payload, so the error is built here with type -1
                            // and the matching message.
                            IPlayer.PlayError playerError = new IPlayer.PlayError(-1, MediaPlayerAPI.getInstance().getErrorMsgByType(-1));
                            mOnLivingListener.onError(playerError.type, playerError.extra);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * 停止播放
     */
    protected void clearPlayer() {
        MediaPlayerAPI.getInstance().PlayStatusNativeCallback(0);
        MediaPlayerAPI.getInstance().setOnLiveCallbackListener(null);
    }

    /**
     * 初始化播放时回调
     */
    protected void initPlayer() {

        MediaPlayerAPI.getInstance().PlayStatusNativeCallback(1);
        MediaPlayerAPI.getInstance().setOnLiveCallbackListener(new MediaPlayerAPI.OnLiveCallbackListener() {

            @Override
            public void onPrepared(int code) {
                mPreparedTime = SystemClock.elapsedRealtime();
                CLog.v("time mPreparedTime :" + mPreparedTime);
                // The prepared code travels as arg1 but the handler for 10002 does not read it.
                mUIHandler.sendMessage(mUIHandler.obtainMessage(10002, code, 0));
            }

            @Override
            public void onPlayError(int type, String extra) {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(10005, new IPlayer.PlayError(type, extra)));
            }
        });
    }


    @Override
    public void startTalk() {
        // Cancels a stop that is still inside its 200 ms delay, so a quick release and press of
        // talk keeps the current capture running.
        WorkThreadScanner.getInstance().removeTask(mStopTalkRunnable);
        WorkThreadScanner.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                // If a recorder already exists, this call does nothing.
                if (mRecord == null) {
                    initMediaRecorder();
                    mStopRecord = false;
                    boolean isRecording = false;
                    try {

                        // Runs at most once: an uninitialized recorder is released and native
                        // talking, already started in initMediaRecorder, is ended again.
                        while (!isRecording) {
                            if (mRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                isRecording = true;
                            } else {
                                mRecord.release();
                                mRecord = null;
                                PlatformAPI.getInstance().StopTalking();
                                return;
                            }
                        }

                        mRecord.startRecording();
                        CLog.v("mRecord.startRecording()");
                    } catch (IllegalStateException e) {
                        CLog.d(e.getMessage());
                    }

                    mAudioData = new byte[mBufSize];
                    WorkThreadScanner.getInstance().executeTask(mMediaRecordRunnable);
                }
            }
        });
    }

    final void initMediaRecorder() {

        // getMinBufferSize can return a negative error code; the clamp covers that too, so for
        // example a result of 1280 becomes 2048.
        mBufSize = AudioRecord.getMinBufferSize(mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (mBufSize < 2048) {
            mBufSize = 2048;
        }
        CLog.v("AudioRecord.getMinBufferSize:" + mBufSize);
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufSize);
        // Native talking starts here, before the caller checks whether the recorder initialized,
        // which is why the failure path calls StopTalking.
        PlatformAPI.getInstance().StartTalking(mSampleRateInHz, 1, 16, 150);
    }

    @Override
    public void stopTalk() {
        CLog.v("stopTalk:" + System.currentTimeMillis());
        // The stop runs 200 ms later on the worker, so capture continues briefly after the call
        // returns.
        WorkThreadScanner.getInstance().executeTaskDelay(mStopTalkRunnable, 200);
    }


    @Override
    public void setOnPlayingListener(OnPlayingListener listener) {
        this.mOnLivingListener = listener;
    }

}
