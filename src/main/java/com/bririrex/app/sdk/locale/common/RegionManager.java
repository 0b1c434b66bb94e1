/*
 * Lists the countries that Locale knows by their English and Russian display names, in one shared
 * order, and keeps the user's choice in Prefs by its English name. Both lists come from
 * sortedRegions(), which rebuilds the list on each call, so index i of either list names the same
 * country. setRegion checks its argument against a freshly built English list.
 */
package com.bririrex.app.sdk.locale.common;

import com.bririrex.app.sdk.prefs.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 用户所在地区：国家或地区的英文名称，未选择时为 null。两个名称列表按同一顺序排列，
 * 同一位置是同一个地区（俄语界面显示俄文名称，保存的总是英文名称）。
 */
public class RegionManager {
    private static final String KEY_REGION = "app_region_tagstring";
    private static final Locale RUSSIAN = new Locale("ru");

    /**
     * 各地区的英文名称，按名称排序；每次返回新的列表
     */
    public static List<String> getRegions() {
        List<String> names = new ArrayList<String>();
        for (Locale region : sortedRegions()) {
            names.add(region.getDisplayCountry(Locale.ENGLISH));
        }
        return names;
    }

    /**
     * 与 getRegions 同序的俄文名称；每次返回新的列表
     */
    public static List<String> getRussianRegions() {
        List<String> names = new ArrayList<String>();
        for (Locale region : sortedRegions()) {
            names.add(region.getDisplayCountry(RUSSIAN));
        }
        return names;
    }

    public static String getCurrentRegion() {
        // An empty stored value, which is also the default when nothing was saved, reads as no
        // region.
        String region = (String) Prefs.get(KEY_REGION, "");
        return region.isEmpty() ? null : region;
    }

    /**
     * Keeps the region; null clears it. A name not in getRegions() is refused.
     */
    public static boolean setRegion(String region) {
        if (region != null && !getRegions().contains(region)) {
            return false;
        }
        Prefs.put(KEY_REGION, region);
        return true;
    }

    private static List<Locale> sortedRegions() {
        List<Locale> regions = new ArrayList<Locale>();
        List<String> names = new ArrayList<String>();
        for (String code : Locale.getISOCountries()) {
            Locale region = new Locale("", code);
            String name = region.getDisplayCountry(Locale.ENGLISH);
            // Drops codes that the platform cannot name in English, seen as an empty name or the
            // code itself.
            if (!name.isEmpty() && !name.equals(code)) {
                names.add(name + "\n" + code);
            }
        }
        // Sorts by English name in plain String order. The newline (char 10) sorts below letters,
        // so "Niger\nNE" comes before "Nigeria\nNG", and equal names fall back to code order.
        Collections.sort(names);
        for (String name : names) {
            // Recovers the code from after the newline and drops the name used only for sorting.
            regions.add(new Locale("", name.substring(name.indexOf('\n') + 1)));
        }
        return regions;
    }
}
