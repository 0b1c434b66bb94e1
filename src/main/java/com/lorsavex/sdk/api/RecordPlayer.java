/*
 * Plays recorded segments for a cid. play gets a record section, either the one cached by
 * CloudOpenAPI or one from an asynchronous query, and hands it to playRecord. On a worker thread,
 * playRecord registers native callbacks and then asks PlatformAPI to query the source. Each native
 * callback posts a message to mUIHandler, and that handler calls the matching listener on the main
 * thread. stop drops pending messages, then disconnects and unregisters the callbacks on the
 * worker thread.
 */
package com.lorsavex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorsavex.sdk.util.CLog;
import com.lorsavex.sdk.util.FileUtil;
import com.lorsavex.sdk.util.ImageUtil;

import java.io.File;

/**
 * @ClassName: RecordPlayer
 * @Description: 录像播放接口
 */
class RecordPlayer extends CommonPlayerImpl implements IRecordPlayer {

    /**
     * The what codes of mUIHandler messages; each native event or query failure maps to one code,
     * which handleMessage dispatches to a listener.
     */
    private static final int MSG_PLAY_FINISHED = 0x10003;
    private static final int MSG_PLAY_BUFFERSTART = 0x10004;
    private static final int MSG_PLAY_BUFFEREND = 0x10005;
    private static final int MSG_PLAY_BUFFERPERCENT = 0x10006;
    private static final int MSG_PLAY_ERROR = 0x10007;
    private static final int MSG_STARTRECORDPLAY_QUERY_ERROR = 0x10001;
    private static final int MSG_PLAY_PREPARED = 0x10002;
    private static final int MSG_UPDATEPROGRRESS = 0x10000;
    private static final int UPDATEPROGRRESS_INTERVAL = 1000;
    /**
     * The native Snapshot call counts as successful only when it returns this value.
     */
    private static final int RETURN_SUCCESS = 0;
    IRecordPlayer.OnCompletedListener mCompletionListener;
    IRecordPlayer.OnErrorListener mErrorListener;
    IRecordPlayer.OnBufferStateslistener mBufferCacheListener;
    IRecordPlayer.OnPreparedListener mPreparedListener;
    IRecordPlayer.OnPlayPositionChangeListener mPlayProgressListener;
    Handler mUIHandler;


    public RecordPlayer(Context context) {
        super(context);
        // The handler is bound to the main looper, so every listener below runs on the UI thread,
        // whichever thread posted the message.
        mUIHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_STARTRECORDPLAY_QUERY_ERROR:
                        if (mErrorListener != null) {
                            mErrorListener.onError(0, "录像播放失败");
                        }
                        break;
                    case MSG_PLAY_PREPARED:
                        if (mPreparedListener != null) {
                            mPreparedListener.onPrepared(msg.arg1);
                        }
                        break;

                    case MSG_PLAY_FINISHED:
                        if (mCompletionListener != null) {
                            mCompletionListener.onCompletion();
                        }
                        break;
                    case MSG_PLAY_BUFFERSTART:
                        if (mBufferCacheListener != null) {
                            mBufferCacheListener.onBufferStart();
                        }
                        break;
                    case MSG_PLAY_BUFFEREND:
                        if (mBufferCacheListener != null) {
                            mBufferCacheListener.onBufferEnd();
                        }
                        break;
                    case MSG_PLAY_BUFFERPERCENT:
                        if (mBufferCacheListener != null) {
                            mBufferCacheListener.onBufferStates(msg.arg1);
                        }
                        break;
                    case MSG_PLAY_ERROR:
                        if (mErrorListener != null) {
                            // obj carries the PlayError built in onPlayError, so type and extra
                            // are the native values passed through unchanged.
                            IPlayer.PlayError PlayError = (IPlayer.PlayError) msg.obj;
                            mErrorListener.onError(PlayError.type, PlayError.extra);
                        }
                        break;
                    // This is a self-rescheduling poll: each tick posts the next one a second
                    // later, but only while a listener is set. Clearing the listener ends the
                    // chain at the next tick.
                    case MSG_UPDATEPROGRRESS:
                        if (mPlayProgressListener != null) {
                            int pos = MediaPlayerAPI.getInstance().GetPlayPos();
                            // Integer division drops the remainder, e.g. a position of 125400
                            // becomes 125.
                            pos = pos / 1000;//改成秒为单位，上层用户需要做解释
                            mUIHandler.sendMessageDelayed(mUIHandler
                                    .obtainMessage(MSG_UPDATEPROGRRESS), 1000);
                            mPlayProgressListener.onPlayPositionChange(pos);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * The listener is called on the worker thread, not the main thread. Codes: -103 when
     * calcAvailableSpare is below 10, -102 when the native Snapshot fails, and -104 when the
     * BMP-to-JPEG conversion fails.
     */
    @Override
    public void snapshot(final String snapPath, final String name, final IPlayer.OnSnapshotListener listener) {

        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                if (FileUtil.getInstance().calcAvailableSpare() < 10l) {
                    if (listener != null) {
                        listener.onSnapshotFail(-103);
                    }
                } else {
                    // The native snapshot is always written as .bmp under snapPath and only then
                    // converted.
                    String filePath = snapPath + File.separator + name + ".bmp";
                    String removePath = filePath;
                    boolean res = MediaPlayerAPI.getInstance().Snapshot(filePath) == RETURN_SUCCESS ? true : false;
                    if (res) {
                        if (ImageUtil.bitmap2jpeg(filePath)) {
                            // The JPEG path comes from swapping the extension, and that path is
                            // what the gallery update and the success callback receive.
                            String jpegFilePath = filePath.replace(".bmp", ".jpg");
                            FileUtil.getInstance().updateGallery(jpegFilePath, mContext);

                            if (listener != null) {
                                listener.onSnapshotSuccess(jpegFilePath);
                            }

                        } else {
                            if (listener != null) {
                                listener.onSnapshotFail(-104);
                            }
                        }
                    } else {
                        // When the native snapshot fails, any partial BMP left at the path is
                        // removed before failure is reported.
                        File file = new File(removePath);
                        if (file.exists()) {
                            file.delete();
                        }

                        if (listener != null) {
                            listener.onSnapshotFail(-102);
                        }
                    }
                }
            }
        });


    }

    /**
     * Returns the raw native position, unlike the progress listener, which gets whole seconds.
     */
    @Override
    public int getPosition() {
        return MediaPlayerAPI.getInstance().GetPlayPos();
    }

    /**
     * Runs synchronously on the caller's thread through PlatformAPI and reports true only for a
     * zero result.
     */
    @Override
    public boolean seek(long seekPos) {
        return PlatformAPI.getInstance().Seek(seekPos) == 0 ? true : false;
    }

    /**
     * Playback begins at the start of the range.
     */
    @Override
    public void play(String cid, long start, long end) {
        play(cid, start, end, start);
    }

    @Override
    public void play(final String cid, final long startTime, final long endTime, final long playTime) {
        // Both branches end in playRecord with the section serialized by toGson; when nothing is
        // cached, playback starts only after the segment-list callback arrives.
        final RecordSection recordSection = CloudOpenAPI.getInstance().getRecordSection();
        if (recordSection == null) {
            CLog.v("platformRecordSection:null");

            CloudOpenAPI.getInstance().getRecordSegmentList(cid, startTime, endTime, new ICloudOpenAPI.IRecordSegmentListCallBackListener() {
                @Override
                public void onResult(RecordSection platformRecordSection) {
                    playRecord(cid, startTime, endTime, playTime, platformRecordSection.toGson());
                }
            });
        } else {
            playRecord(cid, startTime, endTime, playTime, recordSection.toGson());
        }
    }

    @Override
    public void stop() {
        // Removing every queued message, including the pending progress tick, ends the polling
        // chain and stops queued listener calls before the native disconnect.
        mUIHandler.removeCallbacksAndMessages(null);
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                CLog.v("stop begin");
                PlatformAPI.getInstance().Disconnect();
                clearPlayer();
                CLog.v("stop end");
            }
        });
    }

    /**
     * Undoes initPlayer: turns the native status callback off and removes the record listener.
     */
    final void clearPlayer() {
        MediaPlayerAPI.getInstance().PlayStatusNativeCallback(0);
        MediaPlayerAPI.getInstance().setRecordNativeCallbackListener(null);
    }

    @Override
    public void pause() {
        // Posted to the worker thread, so the call returns before the native pause has run.
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerAPI.getInstance().Pause();
            }
        });
    }

    @Override
    public void resume() {
        // Like pause, this is asynchronous; it resumes through the native Play call.
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerAPI.getInstance().Play();
            }
        });
    }

    @Override
    public void setOnCompletedListener(IRecordPlayer.OnCompletedListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(IRecordPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnBufferStateslistener(IRecordPlayer.OnBufferStateslistener listener) {
        mBufferCacheListener = listener;
    }

    @Override
    public void setOnPreparedListener(IRecordPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    /**
     * Setting a listener starts polling at once; earlier ticks are removed first so only one chain
     * runs. Passing null lets a single tick run and stop.
     */
    @Override
    public void setOnPlayPositionChangeListener(IRecordPlayer.OnPlayPositionChangeListener listener) {
        mPlayProgressListener = listener;
        mUIHandler.removeMessages(MSG_UPDATEPROGRRESS);
        mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATEPROGRRESS));
    }

    /**
     * Called by play once a record section is available; the section arrives as its toGson string.
     */
    final void playRecord(final String cid, final long startTime, final long endTime, final long playTime, final String platformRecordSection) {
        WorkThreadScanner.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                // Callbacks must be registered before the query so that early native events, such
                // as prepared, reach the handler.
                initPlayer();
                int res = PlatformAPI.getInstance().QueryRecordSource(platformRecordSection, cid, startTime, endTime, playTime);
                CLog.v("playRecord:" + res + " -sectionList:" + platformRecordSection + " cid:" + cid + " from:" + startTime + " to:" + endTime);

                // Any nonzero query result is reported to the error listener as type 0 via
                // MSG_STARTRECORDPLAY_QUERY_ERROR.
                if (res != 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_STARTRECORDPLAY_QUERY_ERROR));//MobileAPIResultfailed
                }
            }
        });
    }

    /**
     * Turns native status callbacks on and installs a listener that only converts each event into
     * a handler message: integers go in arg1 and errors in obj as a PlayError.
     */
    final void initPlayer() {
        MediaPlayerAPI.getInstance().PlayStatusNativeCallback(1);

        MediaPlayerAPI.getInstance().setRecordNativeCallbackListener(new MediaPlayerAPI.IRecordPlayerCallbackListener() {
            @Override
            public void onPlayPrepared(int iStatus) {
                CLog.v("onPlayPrepared");
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_PREPARED, iStatus, 0));
            }

            @Override
            public void onPlayFinshed() {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_FINISHED));
            }

            @Override
            public void onBufferStart() {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_BUFFERSTART));
            }

            @Override
            public void onBufferEnd() {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_BUFFEREND));
            }

            @Override
            public void onBuffering(int bufferPercent) {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_BUFFERPERCENT, bufferPercent, 0));
            }

            @Override
            public void onPlayError(int type, String msg) {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_PLAY_ERROR, new IPlayer.PlayError(type, msg)));
            }
        });

    }


}
