/*
 * Receives a finished SpannableString, such as the emoji image span built by FaceClickListener.
 */
package com.bririrex.app.ui.fragment;

import android.text.SpannableString;

public interface SpannableCallback {
    void onSpannableReady(SpannableString spannable);
}
