package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * City codes of the traffic rules. The server sends a city's code with a 4096 offset (315 comes as
 * 4411).
 */
public class CityCode {

    /**
     * @param withOffset true when areaCode is as the server sends it
     */
    public static int getCityCodeFromSeverData(int areaCode, boolean withOffset) {
        return withOffset ? areaCode - 4096 : areaCode;
    }
}
