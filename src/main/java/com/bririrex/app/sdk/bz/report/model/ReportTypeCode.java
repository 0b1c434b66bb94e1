package com.bririrex.app.sdk.bz.report.model;

/**
 * The kinds of traffic offence a report names. A kind has the type code the traffic server uses
 * and the key of its text in the error tables (ErrorCodes, modules 273 to 275); 0 stands for no
 * known kind.
 */
public enum ReportTypeCode {
    RED_LIGHT(1, 1),
    ILLEGAL_PARKING(2, 2),
    WRONG_WAY(3, 3),
    ILLEGAL_LANE_CHANGE(4, 4),
    EMERGENCY_LANE(5, 5),
    NOT_YIELDING(6, 6),
    PHONE_WHILE_DRIVING(7, 7),
    SPEEDING(8, 8);

    public final int typeCode;
    public final int key;

    ReportTypeCode(int typeCode, int key) {
        this.typeCode = typeCode;
        this.key = key;
    }

    public static int getKeyByTypeCode(int typeCode) {
        for (ReportTypeCode kind : values()) {
            if (kind.typeCode == typeCode) {
                return kind.key;
            }
        }
        return 0;
    }

    public static int getTypeCodeByKey(int key) {
        for (ReportTypeCode kind : values()) {
            if (kind.key == key) {
                return kind.typeCode;
            }
        }
        return 0;
    }
}
