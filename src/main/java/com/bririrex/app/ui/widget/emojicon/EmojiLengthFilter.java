/*
 * Android calls filter on every edit; returning null accepts the insertion whole, and returning a
 * string replaces it.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps text to at most maxLength characters, counting each code point (an emoji too) as one.
 */
public class EmojiLengthFilter implements InputFilter {
    private final int maxLength;

    public EmojiLengthFilter(Context context, int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Code points outside the replaced range dstart..dend, that is, what stays after the edit.
        int kept = Character.codePointCount(dest, 0, dstart) + Character.codePointCount(dest, dend, dest.length());
        int room = maxLength - kept;
        int incoming = Character.codePointCount(source, start, end);
        if (incoming <= room) {
            return null;
        }
        if (room <= 0) {
            return "";
        }
        // Keeps the first room code points, so a surrogate pair is never split; e.g. maxLength 10
        // with 8 kept and 5 pasted keeps 2.
        return source.subSequence(start, Character.offsetByCodePoints(source, start, room));
    }
}
