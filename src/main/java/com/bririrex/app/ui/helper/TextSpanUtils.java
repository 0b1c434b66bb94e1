package com.bririrex.app.ui.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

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

    /**
     * The whole text in a text appearance style (a style resource id); null text gives an empty
     * span.
     */
    public static Spanned buildSpan(Context context, CharSequence text, int styleRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new TextAppearanceSpan(context, styleRes), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * As buildSpan(context, text, styleRes), drawn in a colour resource.
     */
    public static Spanned buildSpan(Context context, CharSequence text, int colorRes, int styleRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new TextAppearanceSpan(context, styleRes), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
