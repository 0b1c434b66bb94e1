/*
 * Holds one location fix with its coordinates and address parts, built from a Baidu BDLocation,
 * from a slash-separated string, or empty. The address methods assemble those parts by locale. A
 * null locale counts as Chinese, which concatenates from province down, while other languages put
 * the most specific part first, comma-separated. Each method falls back to address when nothing
 * was assembled. formatTemplate writes the slash form that the string constructor reads.
 */
package com.bririrex.app.sdk.bz.i.location;

import com.baidu.location.BDLocation;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class LocationInfo {

    public double latitude;
    public double longitude;
    /**
     * 0 by default; BdLocationManager sets it to 2.
     */
    public int gpsType;

    /** 全程地址 */
    public String address;
    public String township;
    /** 国家 */
    public String country;
    public String ruralArea;
    /** 省、直辖市名 */
    public String province;
    /** 地级市名 */
    public String city;
    public int cityCode;
    /** 区、县名 */
    public String district;
    public List<String> business;
    /** 道路、街道名 */
    public String street;
    /** 门牌号 */
    public String streetNumber;

    public Locale locale;

    /**
     * String fields start empty rather than null; coordinates, cityCode, business and locale keep
     * Java defaults.
     */
    public LocationInfo() {
        this.gpsType = 0;
        this.address = "";
        this.township = "";
        this.country = "";
        this.ruralArea = "";
        this.province = "";
        this.city = "";
        this.district = "";
        this.street = "";
        this.streetNumber = "";
    }

    /**
     * Copies coordinates and address parts; a null loc leaves the empty defaults, and gpsType
     * stays 0 for callers to set.
     */
    public LocationInfo(BDLocation loc) {
        this();
        if (loc != null) {
            this.latitude = loc.getLatitude();
            this.longitude = loc.getLongitude();
            this.address = loc.getAddrStr();
            this.province = loc.getProvince();
            this.city = loc.getCity();
            this.district = loc.getDistrict();
            this.street = loc.getStreet();
            this.streetNumber = loc.getStreetNumber();
        }
    }

    /**
     * Needs at least three pieces: "A/B/C" gives province A, city B, district C and address "ABC".
     * With "A/B" the index error is caught and logged, keeping address "AB", province A and city
     * B. Trailing empty pieces are dropped by split, so formatTemplate output with empty street
     * parts still parses.
     */
    public LocationInfo(String address) {
        this();
        String[] pieces = null;
        try {
            pieces = address.split("/");

            this.address = address.replace("/", "");
            this.province = pieces[0];
            this.city = pieces[1];
            this.district = pieces[2];
            if (pieces.length > 3)
                street = pieces[3];
            if (pieces.length > 4)
                streetNumber = pieces[4];
        } catch (Exception e) {
            Logger.error("VLocationInfo", "create location exception: " + address);
        }
    }

    /**
     * Checks only the address field, not the separate parts.
     */
    public boolean hasAddress() {
        return !StringUtils.isEmpty(this.address);
    }

    /**
     * Chinese example: province P, city P, district D and street S give "PDS", since a city equal
     * to the province is skipped and no separators are added. Other locales: number N, street S,
     * district D, city C and province P give "N S, D, C, P", with country appended when set.
     */
    public String getFullAddress() {
        String language = locale == null ? "zh" : locale.getLanguage();

        String r = "";
        if (language.equals("zh")) {
            if (province != null) {
                r = province;
            }

            if (!StringUtils.isEqual(city, province) && city != null) {
                r = StringUtils.isEmpty(r) ? city : r + city;
            }

            if (district != null)
                r += district;
            if (street != null)
                r += street;
            if (streetNumber != null)
                r += streetNumber;
        } else {
            if (!StringUtils.isEmpty(streetNumber))
                r = streetNumber + " ";
            if (!StringUtils.isEmpty(street))
                r += street;
            if (!StringUtils.isEmpty(district))
                r = StringUtils.isEmpty(r) ? this.district : r + ", " + this.district;
            if (!StringUtils.isEmpty(city))
                r = StringUtils.isEmpty(r) ? this.city : r + ", " + this.city;
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(province))
                r = StringUtils.isEmpty(r) ? province : r + ", " + province;
            if (!StringUtils.isEmpty(country))
                r = StringUtils.isEmpty(r) ? country : r + ", " + country;
        }

        return StringUtils.isEmpty(r) ? address : r;
    }

    /**
     * Covers only the upper levels. Chinese gives province, delimiter, city. Other locales build
     * city, province, country in that order, e.g. "C/P/X" with delimiter "/".
     */
    public String joinAddress(String delimiter) {
        String language = locale == null ? "zh" : locale.getLanguage();

        String r = "";
        if (language.equals("zh")) {
            if (province != null)
                r = this.province;

            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city))
                r += delimiter + this.city;
        } else {
            if (!StringUtils.isEmpty(country))
                r = country;
            if (!StringUtils.isEmpty(province))
                r = StringUtils.isEmpty(r) ? province : province + delimiter + r;
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city))
                r = StringUtils.isEmpty(r) ? city : city + delimiter + r;
        }

        return StringUtils.isEmpty(r) ? address : r;
    }

    /**
     * Appends parts from the top and returns once level of them are present, so level 0 or 1
     * yields just the first part present. Chinese example, level 2 with delimiter "-": province P,
     * city C and district D give "P-C". Other locales prepend each part with ", " and ignore
     * delimiter: level 2 with country X and province P gives "P, X". A level beyond the parts
     * present returns all of them, or address if none.
     */
    public String getAddressOfLevel(int level, String delimiter) {
        String language = locale == null ? "zh" : locale.getLanguage();

        String r = "";
        int currLevel = 0;
        if (language.equals("zh")) {
            if (province != null) {
                currLevel++;
                r = this.province;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city)) {
                currLevel++;
                r += delimiter + this.city;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEmpty(district)) {
                currLevel++;
                r += delimiter + this.district;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEmpty(street)) {
                currLevel++;
                r += delimiter + this.street;
                if (level <= currLevel)
                    return r;
            }
        } else {
            if (!StringUtils.isEmpty(country)) {
                currLevel++;
                r = country;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEmpty(province)) {
                currLevel++;
                r = StringUtils.isEmpty(r) ? province : province + ", " + r;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city)) {
                currLevel++;
                r = StringUtils.isEmpty(r) ? city : city + ", " + r;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEmpty(district)) {
                currLevel++;
                r = StringUtils.isEmpty(r) ? district : district + ", " + r;
                if (level <= currLevel)
                    return r;
            }
            if (!StringUtils.isEmpty(street)) {
                currLevel++;
                r = StringUtils.isEmpty(r) ? street : street + ", " + r;
                if (level <= currLevel)
                    return r;
            }
        }

        return StringUtils.isEmpty(r) ? address : r;
    }

    /**
     * Chinese: province, city unless equal, then "·" with street or, lacking one, district, e.g.
     * "PC·S". Other locales: street or district, then city, province and country, comma-separated.
     */
    public String getShortAddress() {
        String language = locale == null ? "zh" : locale.getLanguage();

        String r = "";
        if (language.equals("zh")) {
            if (province != null) {
                r = province;
            }
            if (!StringUtils.isEqual(city, province) && city != null) {
                r += city;
            }
            if (!StringUtils.isEmpty(street))
                r += "·" + street;
            else if (!StringUtils.isEmpty(district))
                r += "·" + this.district;
        } else {
            if (!StringUtils.isEmpty(street))
                r =street;
            else if (!StringUtils.isEmpty(district))
                r = this.district;
            if (!StringUtils.isEmpty(city))
                r = StringUtils.isEmpty(r) ? this.city : r + ", " + this.city;
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(province))
                r = StringUtils.isEmpty(r) ? province : r + ", " + province;
            if (!StringUtils.isEmpty(country))
                r = StringUtils.isEmpty(r) ? country : r + ", " + country;
        }

        return StringUtils.isEmpty(r) ? address : r;
    }

    /**
     * Carries gpsType along, so the value set by BdLocationManager reaches the GeoPoint.
     */
    public GeoPoint toGeoPoint() {
        return new GeoPoint(this.latitude, this.longitude, this.gpsType);
    }

    /**
     * Null parts become empty, so the result always has four slashes, e.g. "P/C///" with only
     * province and city.
     */
    public String formatTemplate() {
        final String template = "{province}/{city}/{district}/{street}/{street_number}";
        String formatedString = template.replace("{province}", province == null ? "" : province);
        formatedString = formatedString.replace("{city}", city == null ? "" : city);
        formatedString = formatedString.replace("{district}", district == null ? "" : district);
        formatedString = formatedString.replace("{street}", street == null ? "" : street);
        formatedString = formatedString.replace("{street_number}", streetNumber == null ? "" : streetNumber);
        return formatedString;
    }

    /**
     * Four characters are slashes, so true means the parts hold at least two characters in total.
     * Empty parts give "////" (length 4) and province "A" alone gives length 5; both are false.
     */
    public boolean isDetailed() {
        return (formatTemplate().length() > 5);
    }

    @Override
    public String toString() {
        return "VLocationInfo [lat=" + latitude + ", lng=" + longitude + ", address=" + address + ", province="
                + province + ", city=" + city + ", cityCode=" + cityCode + ", district=" + district + ", business="
                + business + ", street=" + street + ", street_number=" + streetNumber + ", gpsType = "+gpsType+"]";
    }
}
