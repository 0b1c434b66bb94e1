/*
 * Holds localized error texts in one static map keyed by integer code. loadErrorStrings fills it
 * from a per-locale XML resource, and lookups find texts by module and error number. A key's
 * module is its quotient by 1048576, and lookups compare only the low part of the key. Until
 * loading, lookups return null.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ErrorCodes {
    private static final HashMap<Integer, String> errorMessages = new HashMap<Integer, String>(100);

    public static String getErrorMessage(int i_module, int i_err) {
        int i_modulemask = i_module * 1048576;
        // 未匹配时使用通用错误描述
        String str = errorMessages.get(0x10100000);
        HashMap<Integer, String> errorMap = filterByModule(i_module);
        for (Map.Entry<Integer, String> errorEntry : errorMap.entrySet()) {
            // E.g. module 2 and key 2*1048576+5 = 2097157: 2097157 % 2097152 = 5, and 5 % 0x1000 =
            // 5, so i_err 5 matches. HashMap order is unspecified, so if two keys share these low
            // bits, which one wins is not fixed.
            if (i_err == (errorEntry.getKey() % i_modulemask) % 0x1000) {
                str = errorEntry.getValue();
                break;
            }
        }
        return str;
    }

    public static HashMap<Integer, String> filterByModule(int i_module) {
        HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
        for (Map.Entry<Integer, String> errorEntry : errorMessages.entrySet()) {
            // For non-negative keys, integer division keeps those from module*1048576 up to just
            // below (module+1)*1048576.
            if (errorEntry.getKey() / 1048576 == i_module) {
                errorMap.put(errorEntry.getKey(), errorEntry.getValue());
            }
        }
        return errorMap;
    }

    public static synchronized void loadErrorStrings(Context context) {
        errorMessages.clear();
        int i_xml = R.xml.error_strings_en;
        Locale locale = SdkConfig.curLocale;
        if (null != locale) {
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            String name = lang + "_" + country;
            // Only these exact language_country pairs get a translation; others, such as zh_HK or
            // fr_CA, and a null locale fall back to English.
            if (name.equals("zh_CN")) {
                i_xml = R.xml.error_strings_cn;
            } else if (name.equals("zh_TW")) {
                i_xml = R.xml.error_strings_tw;
            } else if (name.equals("ru_RU")) {
                i_xml = R.xml.error_strings_ru;
            } else if (name.equals("pt_PT")) {
                i_xml = R.xml.error_strings_pt;
            } else if (name.equals("es_ES")) {
                i_xml = R.xml.error_strings_es;
            } else if (name.equals("de_DE")) {
                i_xml = R.xml.error_strings_de;
            } else if (name.equals("it_IT")) {
                i_xml = R.xml.error_strings_it;
            } else if (name.equals("fr_FR")) {
                i_xml = R.xml.error_strings_fr;
            }
        }
        XmlResourceParser parser = context.getResources().getXml(i_xml);
        try {
            String name = "", text = "";
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "String".equalsIgnoreCase(parser.getName())) {
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        if ("name".equals(parser.getAttributeName(i))) {
                            // Drops the first two characters and reads the rest as hexadecimal, so
                            // name "0x1A" becomes key 26. A parse failure ends the loop, and
                            // entries read so far stay.
                            name = parser.getAttributeValue(i).substring(2);
                        } else if ("desc".equals(parser.getAttributeName(i))) {
                            text = parser.getAttributeValue(i);
                        }
                    }
                    errorMessages.put(Integer.parseInt(name, 16), text);
                }
                parser.next();
            }
        } catch (Exception e) {
            Logger.logException("ErrCodeStr", e);
        } finally {
            if (null != parser) {
                parser.close();
            }
        }
    }

    public static int mapErrorCode(int code, boolean useHttp2, int errorCode) {
        int result = 274;
        // With useHttp2 the code is first lowered by 4096, so 4411 and a plain 315 reach the same
        // case; the result is 275 only there with a nonzero errorCode, otherwise 274.
        int oneBasenError = useHttp2 ? code - 4096 : code;
        switch (oneBasenError) {
            case 315:
                if (0 != errorCode) {
                    result = 275;
                }
                break;

            default:
                break;
        }
        return result;
    }
}
