/*
 * Stateless string helpers covering emptiness and equality checks, size and number formatting,
 * format checks for URLs, signed integers and MAC addresses, MD5 hashing, decoding of "[[n]]"
 * code-point escapes, and a remote translation request. The helpers are mostly independent.
 * translate combines MD5Utils.md5, MonitoredHttpRequest and JSON parsing, and sortStrings hands
 * ordering to StringOrderComparator.
 */
package com.bririrex.app.sdk.utils;

import android.text.SpannableStringBuilder;

import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 判断字符串相等,仅当两者都不为空,并且值相等时才返回true
     * @param str1
     * @param str2
     * @return 当两者都不为空,并且值相等时才返回true
     */
    public static boolean isEqual(String str1,String str2) {
        // Two nulls give false, unlike Objects.equals.
        if(str1 == null || str2 == null){
            return false;
        }
        
        return str1.equals(str2);
    }

    /**
     * 1.格式化传入的数据大小(size)为字符,单位为M,两位小数形式. eg: 0.96M, 1.96M
     * 2.小于0M,等于0M,单位M. eg: 0.00M
     * 
     * @param size
     * @return
     */
    public static String formatME(double size) {
        // Below 1, "#0.00" keeps the leading zero (0.96M); from 1 up, "#.00" gives 1.96M.
        // DecimalFormat rounds HALF_EVEN by default.
        if (size <= 0) {
            return "0.00M";
        } else if (size < 1) {
            return new DecimalFormat("#0.00").format(size) + "M";
        } else {
            return new DecimalFormat("#.00").format(size) + "M";
        }
    }

    /* UI显示文件大小, 单位 M，G  */
    public static String formatSize(double size) {
        // Input is in M. Below 1024 it is truncated to whole M (1023.9 gives 1023M); below 1048576
        // it is divided by 1024 and truncated (2048 gives 2G). Larger values print as a raw double
        // with "MB".
        if (size < 1024.0) {
            return String.valueOf(Double.valueOf(size).intValue() + "M");
        } else if (size < 1048576.0) {
            return String.valueOf(Double.valueOf(size/1024.0).intValue() + "G");
        }
        return size + "MB";
    }

    /**
     * 判断名称在'-'前后部分是否一样
     *  
     * */
    public static boolean isSameAfterDash(String newValue, String oldValue) {
        boolean isSame = false;
        if(newValue == null || oldValue == null) {
            return false;
        }
        String newStr = "";
        String newLastStr = "";
        // The value is split at "-" into a prefix and a suffix, and only the first two pieces are
        // used, so "a-b-c" gives "a" and "b". Without a dash, the whole value is the suffix. split
        // drops trailing empty pieces, so "abc-" leaves both parts empty.
        if(newValue.contains("-")) {
            String[] strArr = newValue.split("-");
            if(strArr.length > 1) {
                newStr = strArr[0];
                newLastStr = strArr[1];
            }else {
                newLastStr = "";
            }
        }else {
            newLastStr = newValue;
        }
        if(isEmpty(newStr) || "null".equals(newStr)) {
            newStr = "";
        }
        
        String oldStr = "";
        String oldLastStr = "";
        if(oldValue.contains("-")) {
            String[] strArr = oldValue.split("-");
            if(strArr.length > 1) {
                oldStr = strArr[0];
                oldLastStr = strArr[1];
            }else {
                oldLastStr = "";
            }
        }else {
            oldLastStr = oldValue;
        }
        if(isEmpty(oldStr)|| "null".equals(oldStr)) {
            oldStr = "";
        }
        
        // Equal prefixes compare suffixes. Two different non-empty prefixes give false. If one
        // prefix is empty, only the suffixes count: "x-1" vs "1" is true, "x-1" vs "y-1" is false.
        if(newStr.equals(oldStr)) {
            isSame = newLastStr.equals(oldLastStr);
        }else {
            if(!isEmpty(newStr) && !isEmpty(oldStr)) {
                isSame = false;
            }else {
                isSame = newLastStr.equals(oldLastStr);
            }
        }
        return isSame;
    }
    /** 是否仅包含 ascii码 20-7F 的字符 */
    public static boolean isPrintableAscii(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[ -\u007f]*"); 
        Matcher matcher = pattern.matcher(str); 

        return matcher.matches(); 
    }
    
    public static boolean isUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        Pattern pattern = Pattern.compile("(http://|ftp://|https://|www)"
                + "[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*"); 
        Matcher matcher = pattern.matcher(url); 

        return matcher.matches(); 
    }
    
    public static boolean isSignedInteger(String str) {
        String e = "0123456789";
        if (str == null || str.length() == 0) {
            return false;
        }
        // A sign may appear only once, only first, and not alone. "-12" passes, while "1-2", "-"
        // and "+-1" fail.
        if (str.contains("-") && (str.length() == 1 || str.lastIndexOf("-") != 0)) {
            return false;
        }
        if (str.contains("+") && (str.length() == 1 || str.lastIndexOf("+") != 0)) {
            return false;
        }
        e += "+-";
        for (int i = 0; i < str.length(); i++) {
            if (!e.contains(String.valueOf(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    public static String formatSizeText(double i) {
        String returnStr = "";
        String tempStr = "";
        if (i < 1048576.0) {
            // Appending "000" guarantees two digits after the point before cutting: 1536 becomes
            // "1.5000", which gives "1.50MB".
            tempStr = (i / 1024.0) + "000";
            returnStr = tempStr.subSequence(0, tempStr.indexOf(".") + 3) + "MB";
        } else {
            float temp = ((float) i / 1024 / 1024);
            tempStr = temp + "000";
            // Keeps the integer digits plus three characters: 2097152 gives 2.0, then "2.0000",
            // then "2.00G".
            returnStr = tempStr.substring(0, String.valueOf((int) temp).length() + 3) + "G";
        }
        return returnStr;
    }
    
    public static String removeWhitespace(String str) {
        String repl = "";
        if(str != null) {
            // Every whitespace character is removed; null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            repl = m.replaceAll("");
        }
        return repl;
    }
    
    public static String stripQuotes(String str) {
        if (isEmpty(str)) {
            str = "";
        } else if (str.startsWith("\"") && str.endsWith("\"") && str.length() >= 2) {
            str = str.substring(1, str.length() - 1);
        }
        return str;
    }
    
    public static String nullToEmpty(String str) {
        // A literal "null" in any case also becomes "".
        return (isEmpty(str) || str.equalsIgnoreCase("null")) ? "" : str;
    }

    public static String md5String(String message) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] b = md.digest();

            StringBuilder buf = new StringBuilder();

            for(byte aB : b){
                // Each byte becomes a high and a low nibble digit, giving the same text as
                // MD5Utils.md5Hex.
                buf.append(Integer.toHexString((aB >> 4) & 0xf));
                buf.append(Integer.toHexString((aB >> 0) & 0xf));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return null;
    }

    public static SpannableStringBuilder decodeCodePoints(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(!StringUtils.isEmpty(str)) {
            boolean decodeResult;
            for(int i = 0, length = str.length(); i < length; i++) {
                decodeResult = false;
                // 判断unicode是否转义为String
                if (i + 2 < length && str.charAt(i) == '[' && str.charAt(i + 1) == '[' && str.charAt(i + 2) != '['){
                    for(int start = i + 2; start < length; start++){
                        if(!(start + 1 < length && str.charAt(start) == ']' && str.charAt(start + 1) == ']')){
                            continue;
                        }
                        try {
                            builder.append(String.valueOf(Character.toChars(Integer.parseInt(str.substring(i + 2, start)))));
                            // i moves to the second ']' and the loop increment steps past it. On a
                            // parse failure, an invalid code point or no closing "]]",
                            // decodeResult stays false, only the current '[' is copied, and
                            // scanning resumes at the next character.
                            i = start + 1;
                            decodeResult = true;
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
                // 转化失败，直接添加字符
                if(!decodeResult) {
                    builder.append(str.charAt(i));
                }
            }
        }
        return builder;
    }

    public static String translate(String content, String fromLang, String toLang) {
        String ret = "";
        try {
            if(isEmpty(content)){
                return ret;
            }
            // Line separators are removed before signing, so the signed text matches q. The salt
            // comes from hashCode, so the same text always gets the same salt, and the sign is the
            // MD5 of app id, unencoded content, salt and key.
            content = content.replace(System.getProperty("line.separator", "\n"), "");
            String salt = String.valueOf(content.hashCode());
            String sign = MD5Utils.md5(Constants.TRANSLATE_APP_ID + content + salt + Constants.TRANSLATE_SECRET_KEY);
            Map params = new HashMap<String, String>();
            params.put("q", URLEncoder.encode(content, "UTF-8"));
            params.put("from", fromLang);
            params.put("to", toLang);
            params.put("appid", Constants.TRANSLATE_APP_ID);
            params.put("salt", salt);
            params.put("sign", sign);
            MonitoredHttpRequest response = MonitoredHttpRequest.get((CharSequence) MonitoredHttpRequest.append(Constants.translateUrl, params));
            int currentRespCode = response.code();
            // Only a 2xx response is parsed, and the first result's "dst" is returned. Any
            // exception, including JSON errors, is logged and "" is returned.
            if(currentRespCode >= 200 && currentRespCode < 300){
                JSONObject jobj = new JSONObject(response.body());
                JSONArray array = jobj.getJSONArray("trans_result");
                if(array.length() > 0)
                    ret = array.getJSONObject(0).getString("dst");
            }
        } catch (Exception e) {
            Logger.logException("translateStr", e);
        }

        return ret;
    }

    public static String formatMacAddress(String macAddress){
        if(macAddress != null){
            macAddress = FileUtils.toFileName(macAddress)+FileUtils.toFileName("00:00:00:00:00:00");
            StringBuffer sb = new StringBuffer();
            char[] cs = macAddress.toCharArray();
            // Characters are copied with ':' before each even index after the first, stopping at
            // the template length of 17. Input "aabbccddeeff" yields "aa:bb:cc:dd:ee:ff"; the
            // padding fills short input.
            for (int i = 0;i<cs.length;i++) {
                int curIndex = sb.length();
                if(curIndex == "00:00:00:00:00:00".length()){
                    break;
                }
                if(curIndex != 0 && i % 2 == 0){
                    sb.append(":");
                }
                sb.append(cs[i]);
            }
            return sb.toString();
        }else{
            return "00:00:00:00:00:00";
        }
    }

    public static boolean isMacAddress(String str) {
        String e = "1234567890abcdefABCDEF";
        // Needs exactly 12 hex digits with no separators, so the colon form from formatMacAddress
        // fails.
        if (str == null || str.length() != 12) {
            return false;
        }
        char[] cs = str.toCharArray();
        for (char c : cs) {
            if (!e.contains(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character comes from a 63-character alphabet, and the current millis are
            // appended, so the result is longer than length. Length 0 gives only the timestamp.
            int number = random.nextInt("qwertyuiopasdfghjklzxcvbnm_1234567890QWERTYUIOPASDFGHJKLZXCVBNM".length());
            sb.append("qwertyuiopasdfghjklzxcvbnm_1234567890QWERTYUIOPASDFGHJKLZXCVBNM".charAt(number));
        }
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public static void sortStrings(List<String> list, boolean asc) {
        // Sorts the list in place; a null element throws during compareTo.
        Collections.sort(list, new StringOrderComparator(asc));
    }

    public static String formatOneDecimal(double value) {
        // One decimal with a leading zero kept: 3.14 gives "3.1", and 0.05 gives "0.0" under
        // HALF_EVEN.
        return new DecimalFormat("#0.0").format(value);
    }

    public static String cleanAndTruncate(String value, int maxLength){
        // Removes the listed ASCII and full-width punctuation plus the space character, then
        // trims. ASCII '-' and '_' are kept. The string is cut to maxLength only when maxLength is
        // positive; null input throws in matcher.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(value);
        value = matcher.replaceAll("").trim();
        if(!isEmpty(value) && value.length() > maxLength && maxLength > 0) {
            value = value.substring(0, maxLength);
        }
        return value;
    }
}
