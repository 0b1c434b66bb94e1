package com.bririrex.app.sdk.config;

/**
 * 日期格式
 */
public class DateFormats {
    static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * Date pattern used when the phone gives none.
     */
    public static String getDefaultPattern() {
        return DEFAULT_PATTERN;
    }
}
