/*
 * Holds one offline map city search record with a download status and progress ratio for the
 * offline city lists. updateFrom folds a raw update element into a small status scale that the
 * list adapter draws as icons.
 */
package com.bririrex.app.ui.activity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class CityInfo {
    MKOLSearchRecord record;
    int status;
    int ratio;


    @Override
    public String toString() {
        return "CityInfo [mk=" + this.record + ", status=" + this.status
                + ", ratio=" + this.ratio + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Only an MKOLSearchRecord can compare equal, and only by cityID, so comparing two
        // CityInfo objects always gives false.
        if (o instanceof MKOLSearchRecord) {
            return record.cityID == ((MKOLSearchRecord) o).cityID;
        }
        return false;
    }

    CityInfo(MKOLSearchRecord rec) {
        record = rec;
    }

    /**
     * A null element resets to status 0 and ratio 0. Element status 1 or 2 becomes 1, which the
     * adapter draws as downloading. Status 4 becomes 2, and anything else becomes 0; for example,
     * status 3 with ratio 60 gives status 0, ratio 60. It returns this so calls can be chained.
     */
    CityInfo updateFrom(MKOLUpdateElement element) {
        if (element == null) {
            status = 0;
            ratio = 0;
        } else {
            ratio = element.ratio;
            if (element.status == 1 || element.status == 2) {
                status = 1;
            } else if (element.status == 4) {// 安装完成
                status = 2;
            } else {
                status = 0;
            }
        }

        return this;
    }
}
