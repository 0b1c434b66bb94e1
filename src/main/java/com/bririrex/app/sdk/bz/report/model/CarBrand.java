package com.bririrex.app.sdk.bz.report.model;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.Serializable;

/**
 * 汽车品牌：id、名称、拼音首字母（preName）、标志图片文件名（coverPath）。id相同即为同一品牌。
 */
public class CarBrand implements Serializable {
    private static final long serialVersionUID = 2288116393125513460L;
    public long id;
    public String name;
    public String preName;
    public String coverPath;

    /**
     * 品牌数据包中标志图片的本地路径
     */
    public String getShowLogoPath() {
        return StoragePaths.dataDir + "beltetix_car_brand_series/brand_pictures/large/" + coverPath;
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
