package com.bririrex.app.sdk.bz.report.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询的省份：id、名称、车牌简称（prepro）及其城市。id相同即为同一省份。
 */
public class ReportProvince implements Serializable {
    private static final long serialVersionUID = 4710326605226744152L;
    public long id;
    public String province;
    public String prepro;
    public List<ReportCity> childCitys = new ArrayList<ReportCity>();

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportProvince && ((ReportProvince) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
