/*
 * Callback receiving an updated gallery item's index and view, plus two ints.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

public interface GalleryItemListener {

    void onItemUpdated(int index, View view, int rotater, int offset);
}
