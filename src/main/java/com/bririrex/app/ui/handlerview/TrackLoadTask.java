/*
 * Builds the track list for thumbnail generation off the UI thread, then starts generation on the
 * UI thread when there is work to do. The first run, while the view's enabled flag is set, clears
 * that flag, queries every track, tries to restore missing GPS files and drops tracks that need no
 * thumbnail. Later runs load the local tracks without filtering. The result is stored in
 * thumbView.tracks, which ThumbGenerateThread then iterates.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TrackLoadTask extends AsyncTask<Object, Object, Object> {
    final TrackThumbGenerateView       thumbView;

    TrackLoadTask(TrackThumbGenerateView thumbView) {
        this.thumbView = thumbView;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return prepareTracks(params);
    }

    @Override
    protected void onPostExecute(Object result) {
       finishPrepare((Boolean) result);
    }
    
    /**
     * Returns true on both branches; finishPrepare decides from the list size.
     */
    protected Boolean prepareTracks(Object... params) {
        boolean result = false;
        if (!thumbView.enabled) {
            thumbView.tracks = new ArrayList<MotionTrack>(thumbView.trackManager.localStore.queryLocalTracks());
            result = true;
        }
        else {
            thumbView.enabled = false;
            thumbView.tracks = new ArrayList<MotionTrack>(thumbView.trackManager.localStore.queryAll());
            
            //清理无需要生成缩略图的轨迹
            for (Iterator<MotionTrack> it=thumbView.tracks.iterator();it.hasNext();) {
                MotionTrack track = it.next();
                if (track.gpsDataPath == null) {
                    it.remove();
                    continue;
                }
                
                File gpsFile = new File(track.gpsDataPath);
                if (!gpsFile.exists()) {
                    //修复路径
                    String fileName = gpsFile.getName();
                    // Expected names are GPS_, then 14 digits, an underscore and 1 to 8 digits,
                    // optionally followed by two more underscore-separated groups of 1 to 8
                    // digits. Groups 1 and 2 form the device folder name.
                    Pattern pattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
                    Matcher matcher = pattern.matcher(fileName);
                    if (matcher.matches()) {
                        StringBuilder devicePrevBuilder = new StringBuilder();
                        devicePrevBuilder.append(matcher.group(1)).append("_").append(matcher.group(2));
                        String devicePath = devicePrevBuilder.toString();
                        // The parent path is split on dots, and its last piece names the folder
                        // under StoragePaths.rootDir. For example, parent x.y with file
                        // GPS_11111111111111_2.txt gives rootDir +
                        // y/11111111111111_2/GPS_11111111111111_2.txt, which is renamed onto the
                        // recorded path. Parents without a dot are left alone.
                        String[] ds = gpsFile.getParent().split("\\.");
                        if(ds != null && ds.length >  1) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(StoragePaths.rootDir).append(ds[ds.length - 1]).append("/")
                                    .append(devicePath).append("/").append(fileName);
                            File correctFile = new File(builder.toString());
                            correctFile.renameTo(gpsFile);
                        }
                    }
                }
                
                // Tracks whose thumbnail file exists are removed, so only tracks still needing a
                // thumbnail remain.
                if (track.thumbUrl != null)  {
                    File file = new File(track.thumbUrl);
                    if(file.exists()) {
                        it.remove();
                        continue;
                    }
                }
            }
            
            result = true;
        }
        
        return result;
    }

    protected void finishPrepare(Boolean success) {
        if (success && !thumbView.tracks.isEmpty())
            thumbView.generateThumbnail();
        else
            // No thread runs to clear it, so the next resume loads the tracks again.
            thumbView.initialized = false;
    }
}
