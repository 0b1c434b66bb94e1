/*
 * Switches a player between URLs of the settings' current operating device. Before playing, it
 * calls userTracker.connect with mode 1 in switchToUrl, or with mode 2 plus the seek time for
 * playback seeks. currentUrl holds the recorded file last played by this class: seekPlayback's
 * list branch and playNextAfter set it, while resetUrl and switchToUrl clear it. switchToUrl does
 * nothing and returns true while currentUrl is empty. Seeking finds the file that covers a time by
 * binary search over userTracker's playback list, which must be ordered by start time.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.MediaListListener;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.TcpRtspMediaPlayer;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

public class PlaySwitcher {
    private AbsMediaPlayer player;
    private DeviceInfo mediaFile;
    /**
     * Empty means no recorded file from this class is playing; switchToUrl and seekPlayback branch
     * on that.
     */
    private String currentUrl = "";

    public PlaySwitcher(AbsMediaPlayer player, DeviceInfo deviceInfo) {
        this.player = player;
        this.mediaFile = deviceInfo;
    }

    public void resetUrl() {
        this.currentUrl = "";
    }

    public boolean switchToUrl(String url) {
        // There is nothing to switch away from, so it reports success without connecting or
        // playing.
        if (StringUtils.isEmpty(this.currentUrl)) {
            return true;
        }

        boolean r = SdkManager.getInstance().userTracker.connect(mediaFile.getCurOprDev(),
            1, "");
        if (!r) {
            return false;
        }

        // TcpRtspMediaPlayer instances are kept across switches; other players are released before
        // playing again.
        if (!(this.player instanceof TcpRtspMediaPlayer )) {
            this.player.release();
        }
        try {
            player.setDecodeMode(mediaFile.getCurOprDev().decodeMode);
            player.play(url, 0);
            // Cleared so that a later seekPlayback reconnects with mode 2 before it plays.
            currentUrl = "";
        } catch (PlayerException e) {
            Logger.error("PlaySwitcherProxy", e);
            return false;
        }
        return true;
    }

    public boolean seekPlayback(int url, long seekTime) {
        // Players that accept media lists get a file URL and an offset; other players just
        // reconnect with the seek time and replay the device's RTSP URL.
        if (this.player instanceof MediaListListener) {
            PlaybackPoint spoint = findPlaybackPoint(seekTime);
            if (spoint == null) {
                Logger.debug("PlaySwitcherProxy", "get playback point failed.");
                return false;
            }

            try {
                ((MediaListListener)player).onMediaList(
                    SdkManager.getInstance().userTracker.getPlaybackFiles(SdkManager.getInstance().settingsManager.getCurrentDevice().getCurOprDev()));
                ((MediaListListener)player).onError(
                    SdkManager.getInstance().settingsManager.getCurrentDevice().getCurOprDev().ipAddr);
                String fileUrl = mediaFile.getCurOprDev().getFileUrl(spoint.url);
                Logger.debug("PlaySwitcherProxy", "spoint:" + spoint.toString() + " fileUrl:" + fileUrl);
                // No file is playing yet, so the device session is reconnected for playback at
                // seekTime before the first play.
                if (StringUtils.isEmpty(this.currentUrl)) {
                    boolean r = SdkManager.getInstance().userTracker.connect(mediaFile.getCurOprDev(),
                        2, String.valueOf(seekTime));
                    if (!r) {
                        return false;
                    }
                    player.setDecodeMode(mediaFile.getCurOprDev().decodeMode);
                    this.player.play(fileUrl,1);
                    this.player.seekTo(spoint.offset);
                } else {
                    // For the same file it only seeks; for another file it loads that file and
                    // then seeks, without reconnecting.
                    if (fileUrl.equalsIgnoreCase(this.currentUrl)) {
                        this.player.seekTo(spoint.offset);
                    } else {
                        this.player.play(fileUrl,1);
                        this.player.seekTo(spoint.offset);
                    }
                }
                this.currentUrl = fileUrl;
            } catch (Exception e) {
                Logger.error("PlaySwitcherProxy", e);
                return false;
            }
            return true;
        } else {
            // reload(false) runs before connect, and for this player type the later release is
            // skipped.
            if (this.player instanceof TcpRtspMediaPlayer) {
                ((TcpRtspMediaPlayer)this.player).reload(false);
            }
            boolean r = SdkManager.getInstance().userTracker.connect(mediaFile.getCurOprDev(),
                2, String.valueOf(seekTime));
            if (!r) {
                return false;
            }
            if (!(this.player instanceof TcpRtspMediaPlayer )) {
                this.player.release();
            }
            try {
                this.player.play(mediaFile.getCurOprDev().getRtspUrl(),1);
            } catch (PlayerException e) {
                Logger.error("PlaySwitcherProxy", e);
                return false;
            }
            return true;
        }
    }

    public PlaybackFileInfo playNextAfter(String url) {
        List<PlaybackFileInfo> fileList = SdkManager.getInstance().userTracker.getPlaybackFiles(
            mediaFile.getCurOprDev());
        PlaybackFileInfo nextInfo = null;
        for (int i = 0; i < fileList.size(); i++) {
            // Matches by file name, ignoring case, and takes the entry after it. No match, or a
            // match on the last entry, leaves nextInfo null, and then nothing is played.
            if (fileList.get(i).fileName.equalsIgnoreCase(url)) {
                int inext = (++i);
                if (inext < fileList.size()) {
                    nextInfo = fileList.get(inext);
                }
                break;
            }
        }
        if (nextInfo == null) {
            return null;
        }

        // play it
        try {
            String nextUrl = this.mediaFile.getCurOprDev().getFileUrl(nextInfo.fileName);
            this.player.play(nextUrl,1,false);
            this.currentUrl = nextUrl;
        } catch (PlayerException e) {
            Logger.error("PlaySwitcherProxy", e);
            return null;
        }
        return nextInfo;
    }

    /**
     * The device file whose URL this is, ignoring case; null when none is.
     */
    public PlaybackFileInfo findByUrl(String url) {
        List<PlaybackFileInfo> fileList = SdkManager.getInstance().userTracker.getPlaybackFiles(
            mediaFile.getCurOprDev());
        for (PlaybackFileInfo info : fileList) {
            if (mediaFile.getCurOprDev().getFileUrl(info.fileName).equalsIgnoreCase(url)) {
                return info;
            }
        }
        return null;
    }

    private PlaybackPoint findPlaybackPoint(long seekTime) {
        // 二分查找,找到符合时间点的视频
        List<PlaybackFileInfo> fileList = SdkManager.getInstance().userTracker.getPlaybackFiles(
            mediaFile.getCurOprDev());
        int low = 0;
        int high = fileList.size() - 1;
        int prevPosi = -1;
        int posi = -1;
        // Each probe that misses is recorded in prevPosi; a hit sets posi and stops the loop.
        while (low <= high) {
            int middle = (low + high) / 2;
            long middleTime = fileList.get(middle).startTime;
            long nextime = fileList.get(middle).endTime;
            if (seekTime < middleTime) {
                high = middle - 1;
                posi = -1;
                prevPosi = middle;
            } else if (seekTime > nextime) {
                low = middle + 1;
                posi = -1;
                prevPosi = middle;
            } else {
                posi = middle;
                break;
            }
        }
        // With files 0-10, 20-30 and 40-50, seekTime 15 ends with prevPosi 0 equal to high, so the
        // gap falls back to file 0, which ends before that time. For seekTime 35, the last probe
        // is file 2 from below; prevPosi 2 exceeds high 1, so null is returned. An empty list also
        // gives null.
        if (posi == -1 && prevPosi != -1 && prevPosi <= high) {
            Logger.warn("PlaySwitcherProxy", "PlaybackFile seekTime is out of list");
            posi = prevPosi;
        }
        if (posi != -1) {
            PlaybackFileInfo curInfo = fileList.get(posi);
            PlaybackPoint spoint = new PlaybackPoint();
            spoint.url = curInfo.fileName;
            // Takes the time elapsed since the file's start, divides it by the file's timeScale,
            // rounds up with Math.ceil and multiplies by 1000. In the gap fallback, this offset
            // lies beyond the file's end.
            spoint.offset = (int)Math.ceil((seekTime - curInfo.startTime)/curInfo.timeScale)*1000;
            return spoint;
        }

        return null;
    }

}
