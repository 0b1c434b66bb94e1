package com.bririrex.app.sdk.event.format;

import android.text.format.DateFormat;

import com.bririrex.app.sdk.SdkManager;

import java.text.SimpleDateFormat;

/**
 * 手机设置中的日期格式
 */
public class SystemDateFormat {

    /**
     * Pattern of the phone's date format, for example "M/d/yy"; empty when it has no pattern.
     */
    public static String getPattern() {
        java.text.DateFormat format = DateFormat.getDateFormat(SdkManager.getInstance().context);
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return "";
    }
}
