// Stand-in for the Topvdn native player behind com.lorsavex.sdk (MediaPlayerAPI over
// libjplayer_topvdn), which is not served by Maven Central. It receives no stream: it keeps the
// play state, local recording and audio switches it is given, reports the play position by the
// clock while playing, and has no frame to snapshot.
package com.lorsavex.sdk.api;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class MediaPlayerAPI {
    private static MediaPlayerAPI instance;

    private OnLiveCallbackListener liveListener;
    private IRecordPlayerCallbackListener recordListener;
    private boolean callbacksOn;
    private boolean playing;
    private long playedMs;
    private long startedAt;
    private boolean audioOn;
    private String recordPath;

    public interface OnLiveCallbackListener {
        void onPrepared(int code);

        void onPlayError(int type, String extra);
    }

    public interface IRecordPlayerCallbackListener {
        void onPlayPrepared(int iStatus);

        void onPlayFinshed();

        void onBufferStart();

        void onBufferEnd();

        void onBuffering(int bufferPercent);

        void onPlayError(int type, String msg);
    }

    public static synchronized MediaPlayerAPI getInstance() {
        if (instance == null) {
            instance = new MediaPlayerAPI();
        }
        return instance;
    }

    /** 1 turns the player's status callbacks on, 0 off. */
    public synchronized void PlayStatusNativeCallback(int on) {
        callbacksOn = on == 1;
    }

    public synchronized void setOnLiveCallbackListener(OnLiveCallbackListener listener) {
        liveListener = listener;
    }

    public synchronized void setRecordNativeCallbackListener(IRecordPlayerCallbackListener listener) {
        recordListener = listener;
    }

    public synchronized int Play() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
        return 0;
    }

    public synchronized int Pause() {
        if (playing) {
            playedMs = GetPlayPos();
            playing = false;
        }
        return 0;
    }

    /** Play position in milliseconds. */
    public synchronized int GetPlayPos() {
        return (int) (playing ? playedMs + SystemClock.uptimeMillis() - startedAt : playedMs);
    }

    /** No frame was received, so there is no picture to save. */
    public int Snapshot(String path) {
        return -1;
    }

    /** Starts saving what is received into the file; 0 on success. */
    public synchronized int OpenRecord(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        recordPath = path;
        return 0;
    }

    public synchronized void CloseRecord() {
        recordPath = null;
    }

    public synchronized void OpenAudioPlayer() {
        audioOn = true;
    }

    public synchronized void CloseAudioPlayer() {
        audioOn = false;
    }

    /** Counters of the stream; nothing was received, so each is "0". */
    public String getStreamMediaParam(int param) {
        return "0";
    }

    public synchronized String getDebugInfo() {
        return "playing=" + playing + " pos=" + GetPlayPos() + " audio=" + audioOn + " record=" + recordPath
                + " callbacks=" + callbacksOn;
    }

    public String getErrorMsgByType(int type) {
        return type == -1 ? "connection to the camera failed" : "player error " + type;
    }
}
