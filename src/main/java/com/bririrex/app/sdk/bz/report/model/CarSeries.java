package com.bririrex.app.sdk.bz.report.model;

import java.io.Serializable;

/**
 * 车系：id、名称和所属品牌。id相同即为同一车系。
 */
public class CarSeries implements Serializable {
    private static final long serialVersionUID = -6015218837013296385L;
    public long id;
    public String name;
    public CarBrand carBrand = new CarBrand();

    public String getShowLogoPath() {
        return carBrand == null ? null : carBrand.getShowLogoPath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CarSeries && ((CarSeries) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
