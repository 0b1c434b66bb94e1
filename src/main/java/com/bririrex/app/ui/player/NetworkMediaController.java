/*
 * Player controls for network videos, extending MediaController with a total-time label, a
 * save-to-library button and replay handling. Saving first checks for a file already in the
 * library, then a cached temp copy named by the URL's MD5 in the temp dir, and only then opens a
 * download dialog. Playback uses the same temp-file naming to prefer a local copy. scheduleHide
 * keeps the labels and seek bar in step with the player while not seeking, and message 265
 * restarts the video and shows it as complete.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.NetworkPlayerActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DownloadDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkMediaController extends MediaController {

    /** 02:12:12/02:15:15 */
    private TextView     timeText2;
    // 下载按钮
    private View         downloadButton;

    public NetworkMediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View rootView) {
        super(activity , player, rootView);
    }

    @Override
    public void initLayout() {
        timeText = (TextView)rootView.findViewById(R.id.first_time);
        timeText2 = (TextView)rootView.findViewById(R.id.second_time);
        downloadButton = rootView.findViewById(R.id.download);
        // Clicks reach onClick below, which lets the base class handle its own ids before checking
        // for the download id.
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        switch (msg.what) {
            case 265:
                setupSeekBar();
                seekBar.setProgress(seekBar.getMax());
                // Copies the total-time text into the current-time label, to match the seek bar
                // that was just set to its maximum.
                timeText.setText(timeText2.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeforeShow() {
        // Read again on each show so the button matches the activity's present URL; the button
        // appears only when StringUtils.isUrl accepts that URL.
        currentUrl = ((NetworkPlayerActivity)activity).getVideoUrl();
        downloadButton.setVisibility(StringUtils.isUrl(currentUrl) ? View.VISIBLE : View.GONE);
        super.onBeforeShow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.download:
                String libFilePath = StoragePaths.tempDir;
                String tmpFn = StringUtils.md5String(currentUrl);
                // This is the same MD5-named temp path that playUrl checks for a cached copy.
                File tmpFile = new File(libFilePath + tmpFn);
                final String sfn = FileUtils.getFileName(currentUrl);
                // 文件名符合 xxx_时间_序号.扩展名 时改为 ND_时间_T_序号.扩展名
                Pattern pattern = Pattern.compile("([ -\u007f]*)_([0-9]{14})_([0-9]{1,8})(.[ -\u007f]*)");
                Matcher matcher = pattern.matcher(sfn);
                String sfn2 = sfn;
                if(matcher.matches()){
                    // For example, cam_12345678901234_7.mp4 becomes ND_12345678901234_T_7.mp4. The
                    // extension comes from the URL, not from the pattern's fourth group.
                    String namer2 = "ND_"+matcher.group(2)+"_T_"+matcher.group(3) +"."+FileUtils.getExtension(currentUrl);
                    sfn2=namer2;
                }
                // The library path is built from getDeviceDir(null, 1), the same base that
                // showSaveDialog uses for a fresh download.
                String savePath = StoragePaths.getDeviceDir((DeviceInfo) null, 1) + sfn2;

                File tf = new File(savePath);
                // Order matters. An existing library file wins; next, a cached temp copy is copied
                // and registered through addFile; only otherwise is a network download started.
                if (tf.exists()){
                    ToastUtils.show(activity.getString(R.string.http_file_saved_inlib));
                } else if (tmpFile.exists()) {
                    if(FileUtils.copyFile(tmpFile.getAbsolutePath(),savePath)){ // copy file
                        SdkManager.getInstance().configManager.addFile(new File(savePath),true,null);
                        String mse = String.format(activity.getString(R.string.http_file_saved_success), sfn2);
                        ToastUtils.show(mse);
                    }else{
                        String mse = MessageFormat.format(activity.getString(R.string.http_file_saved_failed),sfn2);
                        ToastUtils.show(mse);
                    }
                } else {
                    showSaveDialog(currentUrl, sfn2);
                }
                break;
        }
    }

    @Override
    public void goBack(boolean check) {
        // If hideWithCallback returns true, the activity finishes here at once. Otherwise, exiting
        // is left to ExitOnSaveCallback, which finishes only on a true result.
        boolean r = hideWithCallback(true, new ExitOnSaveCallback(this));
        if(r){
            activity.setResult(102);
            activity.finish();
        }
    }
    protected void showSaveDialog(final String file,final String fname) {
        String title = activity.getString(R.string.player_tips_downloading);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity);
        DownloadDialog dd = new DownloadDialog(activity, 100, title);
        // Portrait screens get a wide, short dialog and landscape screens a half-width one. For a
        // 1080x1920 portrait screen the dialog is 1010 by 480 pixels.
        if (dm.widthPixels < dm.heightPixels) {
            dd.setSize((int)(dm.widthPixels*(0.936)), (int)(dm.heightPixels*(0.25)));
        } else {
            dd.setSize((int)(dm.widthPixels*(0.5)), (int)(dm.heightPixels*(0.4)));
        }

        dd.callback = new DownloadToastListener(this, fname);
        dd.setMaxProgress(100);

        // The download starts only while the activity is resumed and not finishing; otherwise the
        // dialog is configured but no download begins.
        if (activity.isResumed() && !activity.isFinishing()) {
            String saveFile = StoragePaths.getDeviceDir((DeviceInfo) null, 1) + fname;
            dd.setRetryCount(1);
            dd.startDownload(file, saveFile, true, null);
        }
    }
    /**
     * 重新播放当前视频
     */
    private void setupSeekBar() {
        currentUrl = ((NetworkPlayerActivity)activity).getVideoUrl();
        playUrl(currentUrl);
    }

    private void playUrl(String url) {
        Logger.debug("NetworkMediaCtrller", "play another url.");
        // Only a player that is currently playing is released before the new play call.
        if (player.isPlaying()) {
            player.release();
        }
        try {
            if (url.startsWith("file://")) {
                player.play(url, getStreamIndex(), false);
            } else {
                String libFilePath = StoragePaths.tempDir;
                String tmpFn = StringUtils.md5String(url);
                File tmpFile = new File(libFilePath + tmpFn);
                if (tmpFile.exists()) {
                    player.play(VideoFile.toUriString(tmpFile.getAbsolutePath()), 2); // 播放本地文件
                } else {
                    player.play(((NetworkPlayerActivity)activity).getStreamUrl(), 1);
                }
            }
        } catch (PlayerException pe) {
            Logger.error("NetworkMediaCtrller", pe);
        }
        // Runs even when play threw, because the exception is only logged.
        setFileName(url);
    }

    @Override
    protected void scheduleHide(boolean sendmsg) {
        super.scheduleHide(sendmsg);
        // Skipped while seeking is set, so the seek bar and labels are not overwritten during a
        // seek.
        if (!seeking) {
            setTimeText(timeText2, player.getDuration(), 1);
            setTimeText(timeText, player.getCurrentPosition(), 1);
            // The maximum is reset only when the duration differs from it; the duration and
            // position are cast to int for the seek bar.
            if(player.getDuration()!= seekBar.getMax()){
                seekBar.setMax((int)player.getDuration());
            }
            seekBar.setProgress((int)player.getCurrentPosition());
        }
    }

}
