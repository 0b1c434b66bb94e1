/*
 * Checks identity numbers in two ways. isValidIdCard accepts 15- or 18-character numbers whose
 * embedded birth date is a real calendar date; for 18 characters the last character must also
 * equal a weighted mod-11 check code. passesLuhnCheck applies the Luhn sum to strings of at least
 * 16 digits. The weight table is a shared static array that isValidIdCard rebuilds on each call
 * before computeCheckCode reads it.
 */
package com.bririrex.app.ui.helper;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证验证工具类
 */
public class IdCardUtils {
    private static byte[] weights = new byte[17];

    /** 初始化加权因子 */
    private static void initWeights() {
        for (int i = 0; i < weights.length; i++) {
            int q = weights.length - i;
            int p = (int) Math.pow(2.0, q);
            // Weight i is 2^(17-i) mod 11, e.g. i=0: 131072 mod 11 = 7, and i=16: 2 mod 11 = 2.
            weights[i] = (byte) (p % 11);
        }
    }

    /** 获取身份证校验码 */
    private static String computeCheckCode(String idCard) {
        byte[] buff = new byte[17];
        for (int i = 0; i < buff.length; i++) {
            buff[i] = Byte.parseByte(idCard.substring(i, i + 1));
        }
        int sum = 0;
        for (int i = 0; i < buff.length; i++) {
            sum += buff[i] * weights[i];
        }
        byte code = (byte) (sum % 11);
        String codestring = "10X98765432";
        // The remainder indexes this table, e.g. remainder 2 gives X; the caller compares
        // case-sensitively, so a lowercase x fails.
        return codestring.substring(code, code + 1);
    }

    /** 检查身份证长度是否正确 15位或18位 */
    private static boolean hasValidLength(String idCard) {
        return idCard.length() == 15 || idCard.length() == 18;
    }

    /** 根据身份证号获得生日日期 */
    private static String extractBirthDate(String idCard, boolean idIs18) {
        if (idIs18)
            return idCard.substring(6, 14); // 18位
        else
            return "19" + idCard.substring(6, 12); // 15位
    }

    /** 检查生日日期是否合法 */
    private static boolean isValidBirthDate(String birthday) {
        // 获取年月日
        String yearday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", SdkConfig.curLocale);
        // Non-lenient parsing rejects impossible dates: 20000229 passes, 19990229 fails.
        format.setLenient(false);
        try {
            if (format.parse(yearday) == null) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 验证身份证是否有效
     */
    public static boolean isValidIdCard(String idCard) {
        initWeights();
        boolean idIs18 = (idCard.length() == 18);
        /* 检查长度 */
        if (!hasValidLength(idCard)) {
            return false;
        }

        /* 校验生日 */
        if (!isValidBirthDate(extractBirthDate(idCard, idIs18))) {
            return false;
        }
        /* 18位时校验最后一位校验码 */
        if (idIs18) {
            try {
                if (!computeCheckCode(idCard).equals(idCard.substring(idCard.length() - 1, idCard.length()))) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // A non-digit among the first 17 characters makes Byte.parseByte throw, which
                // counts as invalid.
                return false;
            }
        }
        return true;
    }

    /**
     * 验证身份证是否有效 Luhm算法
     */
    public static boolean passesLuhnCheck(String idCard) {
        if (idCard.length() < 16) {
            return false;
        }

        String str = (new StringBuffer(idCard)).reverse().toString();
        try {
            int len = str.length();
            int sum = 0;
            int tmp;
            for (int i = 0; i < len; i++) {
                tmp = Integer.parseInt(str.substring(i, i + 1));
                if (i % 2 != 0) {
                    if ((tmp *= 2) >= 10) {
                        // From the right, every second digit is doubled and 9 is taken off results
                        // of 10 or more, e.g. 7 gives 14 and then 5; the total must be a multiple
                        // of 10.
                        tmp = tmp - 10 + 1;
                    }
                }
                sum += tmp;
            }
            if (sum % 10 == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception nfe) {
            Logger.error("IdentifyUtils", nfe.getMessage());

            return false;
        }
    }

}
