package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Emoji in text: each code point with an "emoji_&lt;hex code&gt;" drawable is shown as that drawable,
 * and text is sent to the cloud with every code point beyond 16 bits written as "[[decimal]]"
 * (what StringUtils.decodeCodePoints reads back).
 */
public class EmojiconHelper {

    /**
     * The drawable id of a code point's emoji, or 0 when it has none.
     */
    static int getEmojiResId(Context context, int codePoint) {
        return context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable",
                context.getPackageName());
    }

    /**
     * Shows each emoji between start and end of the text as its drawable, size pixels square.
     */
    public static void addEmojis(Context context, Spannable text, int size, int start, int end) {
        Resources resources = context.getResources();
        int i = Math.max(0, start);
        int length = Math.min(text.length(), end);
        while (i < length) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            int resId = getEmojiResId(context, codePoint);
            if (resId != 0 && text.getSpans(i, i + count, ImageSpan.class).length == 0) {
                Drawable drawable = resources.getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + count,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }

    /**
     * The text as the cloud stores it: code points beyond 16 bits become "[[decimal]]".
     */
    public static String convertToString(Context context, CharSequence text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            if (Character.charCount(codePoint) > 1) {
                builder.append("[[").append(codePoint).append("]]");
            } else {
                builder.append((char) codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
