/*
 * Caches one third-party row's icon, label and action button, so ThirdBindAdapter skips repeated
 * findViewById calls.
 */
package com.bririrex.app.ui.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ThirdBindViewHolder {
    ImageView icon;
    TextView label;
    Button actionButton;
}
