/*
 * A car series with its brand, passed between screens as a Parcelable and equal to another series
 * by id alone.
 */
package com.bririrex.app.sdk.bz.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 车系：id、名称和所属品牌。id相同即为同一车系。
 */
public class CarSeries implements Serializable, Parcelable {
    private static final long serialVersionUID = -6015218837013296385L;
    public long id;
    public String name;
    /**
     * Starts as an empty brand so getShowLogoPath has one to ask, though createFromParcel sets it
     * to null when a null brand was written.
     */
    public CarBrand carBrand = new CarBrand();

    public String getShowLogoPath() {
        return carBrand == null ? null : carBrand.getShowLogoPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order createFromParcel reads them: id, name, then the brand
        // through Java serialization; changing one order without the other breaks unparceling.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeSerializable(carBrand);
    }

    public static final Parcelable.Creator<CarSeries> CREATOR = new Parcelable.Creator<CarSeries>() {
        @Override
        public CarSeries createFromParcel(Parcel in) {
            CarSeries s = new CarSeries();
            s.id = in.readLong();
            s.name = in.readString();
            s.carBrand = (CarBrand) in.readSerializable();
            return s;
        }

        @Override
        public CarSeries[] newArray(int size) {
            return new CarSeries[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Name and brand are ignored, so two series with the same id are equal, and hashCode folds
        // the 64-bit id to match.
        return o instanceof CarSeries && ((CarSeries) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
