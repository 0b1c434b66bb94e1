/*
 * An app language as a code plus display name, with its Locale derived from the code.
 */
package com.bririrex.app.sdk.core.config;

import java.util.Locale;

/**
 * 可选的应用语言：代码（如 zh_CN）与显示名称
 */
public class LanguageItem {
    public final String code;
    public final String displayName;

    public LanguageItem(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public Locale getLocale() {
        // Splits on underscore and uses at most two parts: "zh_CN" gives language zh and country
        // CN, "en" gives a language only, and any third part is dropped.
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return code + " " + displayName;
    }
}
