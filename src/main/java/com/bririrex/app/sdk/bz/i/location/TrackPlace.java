package com.bririrex.app.sdk.bz.i.location;

/**
 * A drive location as the camera reports it, "track name/address"; without both parts it is not
 * valid.
 */
public class TrackPlace {
    public boolean valid;
    public String name;
    public String address;

    public TrackPlace(String location) {
        int index = location.indexOf('/');
        if (index > 0 && index < location.length() - 1) {
            name = location.substring(0, index);
            address = location.substring(index + 1);
            valid = true;
        }
    }
}
