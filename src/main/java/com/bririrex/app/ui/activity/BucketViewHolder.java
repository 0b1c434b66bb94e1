/*
 * Caches one folder row's views so ImageBucketAdapter can rebind a reused row without looking them
 * up again.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class BucketViewHolder {
    final ImageBucketAdapter adapter;
    ImageView thumbnail;
    ImageView checkMark;
    TextView nameView;
    TextView countView;
    
    BucketViewHolder(ImageBucketAdapter adapter) {
        this.adapter = adapter; 
    }
}
