/*
 * Callback for gallery page selection and for ViewPager scroll-state changes.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

public interface GalleryItemSelectedListener {

    void onPageSelected(int position, View view);

    void onPageStateChanged(int state);
}
