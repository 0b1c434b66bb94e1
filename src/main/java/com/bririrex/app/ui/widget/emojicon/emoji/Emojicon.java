package com.bririrex.app.ui.widget.emojicon.emoji;

/**
 * One emoji: the text of its code point.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * The emoji for a code point, e.g. 0x1f603.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
