package com.bririrex.app.ui.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Styled pieces of text.
 */
public class TextSpanUtils {

    /**
     * The whole text drawn in color (an ARGB value, not a resource id); null text gives an empty
     * span.
     */
    public static Spanned toColoredSpan(CharSequence text, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
