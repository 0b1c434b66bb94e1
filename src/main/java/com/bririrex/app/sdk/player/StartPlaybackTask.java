/*
 * Starts a stream for a TcpDirectMediaPlayer on AsyncTask's background thread. Under the
 * playbackController monitor it releases the player, hands the surface and listener to a hardware
 * decoder, wires an AVDataHandler feeding the decoder and starts the controller with the PlayUrl.
 * It then starts a decoder thread and marks the player preparing. A failure releases the player,
 * ends a hardware decoder that got no decode thread and reports event 266 with isOutFromVlc
 * through the libvlc EventHandler.
 */
package com.bririrex.app.sdk.player;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;

import org.videolan.libvlc.EventHandler;

class StartPlaybackTask extends AsyncTask<Object, Void, Void> {
    final TcpDirectMediaPlayer player;
    final PlayUrl source;

    StartPlaybackTask(TcpDirectMediaPlayer tcpDirectMediaPlayer, PlayUrl clone) {
        this.player = tcpDirectMediaPlayer;
        this.source = clone;
    }

    protected Void doInBackground(Object... params) {
        return startPlayback(params);
    }

    protected void onPostExecute(Void result) {
        onStartDone(result);
    }

    protected Void startPlayback(Object[] params) {
        try {

            // The setup runs under the playbackController monitor, so only one thread synchronized
            // on it can be inside at a time.
            synchronized (this.player.playbackController) {
                this.player.release();
                if (this.player.decoder != null && this.player.decoder.isHwDecode()) {
                    Logger.debug("TcpDirectMediaPlayer", "@@@@@@@@@@@@ surface is valid:" + this.player.surfaceView.getHolder().getSurface().isValid());
                    this.player.decoder.setSurface(this.player.surfaceView.getHolder().getSurface());
                    this.player.decoder.setDecoderListener(this.player);
                }
                this.player.playbackController.setDataHandler(new AVDataHandler(this.player.decoder));
                this.player.playbackController.setPlayUrl(this.source);
                this.player.playbackController.start();
                this.player.decodeThread = new DecoderThread("decode_thread", this.player.decoder);
                // Priority 10 is Thread.MAX_PRIORITY.
                this.player.decodeThread.setPriority(10);
                this.player.decodeThread.start();
                // Set only after both threads start; an exception earlier skips it.
                this.player.state = PlayerState.PLAYER_PREPARING;
            }
        } catch (Exception e) {
            this.player.release();
            if (this.player.decodeThread == null && this.player.decoder != null && this.player.decoder.isHwDecode()) {
                PlayerConfig.audioTrack = 0;
                try {
                    // Errors from decodeEnd are swallowed so the failure report below still goes
                    // out.
                    this.player.decoder.decodeEnd(0);
                } catch (Exception e2) {
                }
            }
            Logger.error("TcpDirectMediaPlayer", e);
            // Tell the VLC layer that playback failed outside of it
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOutFromVlc", true);
            EventHandler.getInstance().callback(266, bundle);
        }
        return null;
    }

    /**
     * Empty, so nothing runs on the UI thread when the task finishes.
     */
    protected void onStartDone(Void result) {
    }
}
