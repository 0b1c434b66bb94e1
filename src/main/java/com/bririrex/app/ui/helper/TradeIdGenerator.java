package com.bririrex.app.ui.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付订单号：SIM卡ICCID后8位加下单时间(毫秒)
 */
public class TradeIdGenerator {
    private static long lastTime;

    /**
     * Digits only, e.g. "00000001" + "20240305142501123"; two calls in the same millisecond still
     * get two ids.
     */
    public static synchronized String generate(String iccid) {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        return iccid.substring(Math.max(0, iccid.length() - 8))
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
    }
}
