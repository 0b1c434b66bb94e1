/*
 * Per-cell state for the exposure grid: its views, the file last requested for thumbnails, and
 * clip facts filled in by ExposureThumbLoadTask. thumbReady starts true and turns false after a
 * null thumbnail path.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

public class ExposureItemHolder {
    public ImageView thumbImage;
    public ImageView checkImage;
    public TextView durationText;
    public boolean thumbReady = true;
    public String durationString;
    public String filePath;
    public String sourcePath;
    public AsyncTask<Object, Void, String> thumbTask;
    public boolean downloaded;
    public String resolution;
    public long durationMs;
    public boolean hasGps;
}
