/*
 * Views and state of one video cell: path, a valid flag that forces a reload when false, and its
 * pending thumbnail task.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoItemHolder {
    public ImageView thumbnail;
    public ImageView checkBox;
    public TextView durationView;
    public int position;
    public String path;
    public boolean valid = true;
    public AsyncTask<Object, Void, String> loadTask;
}
