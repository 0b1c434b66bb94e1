/*
 * A car brand from the brand data pack, sorted by pinyin initial for the brand list and equal to
 * another brand by id alone, so it can serve as a map key.
 */
package com.bririrex.app.sdk.bz.report.model;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.Serializable;

/**
 * 汽车品牌：id、名称、拼音首字母（preName）、标志图片文件名（coverPath）。id相同即为同一品牌。
 */
public class CarBrand implements Serializable, Comparable<CarBrand> {
    private static final long serialVersionUID = 2288116393125513460L;
    public long id;
    public String name;
    public String preName;
    public String coverPath;

    /**
     * 品牌数据包中标志图片的本地路径
     */
    public String getShowLogoPath() {
        // coverPath is appended as is; a null coverPath gives a path ending in "null".
        return StoragePaths.dataDir + "beltetix_car_brand_series/brand_pictures/large/" + coverPath;
    }

    /**
     * 按拼音首字母排序，同一字母按id
     */
    @Override
    public int compareTo(CarBrand o) {
        // A null preName sorts as "" and so before every letter; upper-casing both sides makes the
        // order ignore case.
        String a = preName == null ? "" : preName.toUpperCase();
        String b = o.preName == null ? "" : o.preName.toUpperCase();
        int c = a.compareTo(b);
        // The id breaks ties, so brands sharing a letter keep a fixed order and compareTo returns
        // 0 only when the ids also match.
        return c != 0 ? c : Long.compare(id, o.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CarBrand && ((CarBrand) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "CarBrand{" + id + ", " + name + "}";
    }
}
