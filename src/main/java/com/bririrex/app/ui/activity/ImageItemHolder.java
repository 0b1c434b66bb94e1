/*
 * Views and state of one image grid cell; path names the image last loaded into it.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;

public class ImageItemHolder {
    public ImageView thumbnail;
    public ImageView checkBox;
    public int position;
    public String path;
    public boolean selected=false;
}
