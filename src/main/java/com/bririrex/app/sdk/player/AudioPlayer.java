/*
 * Plays one audio file at a time through a single shared MediaPlayer reached through getInstance.
 * play resets, loads and prepares the player for the path before starting it, and remembers the
 * path and that it is playing. stop and release clear both. A failed play releases the player,
 * builds a fresh one and retries.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

public class AudioPlayer {
    private static AudioPlayer instance;
    private static String tag = "AudioPlayer";

    private String currentPath = null;
    private boolean playing;
    private int retryCount = 0;

    private MediaPlayer mediaPlayer = new MediaPlayer();

    private AudioPlayer() {

    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(String path, boolean isAlarmLoop) {
        try {
            if (path == null || path.isEmpty()) {
                this.stop();
                currentPath = "";
                return;
            }

            // Resets and prepares for a new path or while already playing. stop and release clear
            // the remembered path, so a path played again after them is prepared again.
            if (!path.equals(currentPath) || playing) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(isAlarmLoop);
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            currentPath = path;
            playing = true;
            retryCount = 0;

        } catch (Exception e) {
            Logger.error(tag, e);
            // retryCount counts failures since the last success. The first and second failures
            // retry and the third gives up, so a call makes at most three attempts; the count is
            // not reset on giving up, so later failing calls try only once.
            if (++retryCount < 3) {
                Logger.info(tag, ":replay again");
                this.release();
                mediaPlayer = new MediaPlayer();
                play(path, isAlarmLoop);

            }
        }
    }

    /**
     * Leaves playing set, so a later play of the same path resets and starts from the beginning.
     */
    public void pause() {
        try {
            if (playing && mediaPlayer.isPlaying())
                mediaPlayer.pause();
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    public void stop() {
        try {
            if (playing && mediaPlayer.isPlaying())
                mediaPlayer.stop();
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        playing = false;
        currentPath = null;
    }

    public void release() {
        try {
            mediaPlayer.release();

        } catch (Exception e) {
            Logger.error(tag, e);
        }
        playing = false;
        currentPath = null;

    }
}
