// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix of the phone.
// The address fields stay empty: there is no Baidu address server here.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private int locType = TypeNone;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    /**
     * No setter fills the address fields, so these getters always give null; Baidu's SDK can fill
     * them from its address service.
     */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    @Override
    public String toString() {
        return "BDLocation[" + locType + " " + latitude + "," + longitude + "]";
    }
}
