package com.bririrex.app.ui.helper;

import android.text.SpannableString;

/**
 * The text behind an emoji of the face panel, which names each emoji by its hex code point
 * ("1f603").
 */
public class ProviderUris {

    /**
     * The emoji's own character, ready to carry its image span.
     */
    public static SpannableString createSpannable(String code) {
        return new SpannableString(getVerticalAlignment(code));
    }

    /**
     * The source text of the emoji's image span: the emoji's character.
     */
    public static String getVerticalAlignment(String code) {
        return new String(Character.toChars(Integer.parseInt(code, 16)));
    }
}
