/*
 * Caches one language row's views so getView can skip findViewById on recycled rows.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class LanguageItemHolder {
    TextView label;
    ImageView icon;
    boolean checked = false;
}
