package com.bririrex.app.sdk.bz.paiyouq.util;

/**
 * Titles for stories published without one.
 */
public class TitleUtils {
    /** A story title holds at most 40 characters. */
    private static final int MAX_TITLE_LENGTH = 40;

    /**
     * The first line of the description, cut to the title length; "" for a null description.
     */
    public static String fromDescription(String des) {
        if (des == null) {
            return "";
        }
        String title = des.trim();
        int end = title.indexOf('\n');
        if (end >= 0) {
            title = title.substring(0, end).trim();
        }
        if (title.length() > MAX_TITLE_LENGTH) {
            title = title.substring(0, MAX_TITLE_LENGTH);
        }
        return title;
    }
}
