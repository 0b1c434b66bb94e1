/*
 * Static checks and masking helpers for phone numbers and e-mail addresses. Each phone check first
 * accepts any number that starts with one of the special prefixes. Otherwise it falls back to
 * libphonenumber region validation. isValidPhone takes either a bare national number, checked
 * under country code 86, or a "code-number" pair split on the dash; isValidPhoneWithCode and
 * isValidNumber take the code separately. Exceptions inside the try blocks are caught, so a bad
 * input yields false. maskPhone and abbreviate shorten strings for display.
 */
package com.beltetix.phone;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    /**
     * A number starting with either prefix is accepted by isValidPhone, isValidPhoneWithCode and
     * isValidNumber without libphonenumber. The test runs on the raw string, so a leading "+" or
     * country code stops it from matching.
     */
    private static String[] prefixes = new String[]{"174", "179"};

    public static boolean isValidPhone(String phone) {
        boolean valid = false;
        if (!isEmpty(phone)) {
            // Any exception in this block leaves valid false, for example a NumberFormatException
            // when the digits are too many for a long.
            try {
                // Without a dash the whole string is the national number, so "13800138000" is
                // checked as code 86 plus 13800138000 for the region libphonenumber maps 86 to.
                if (!phone.contains("-")) {
                    if(hasPhoneChars(phone) && hasSpecialPrefix(phone)) {
                        valid = true;
                    } else if(hasPhoneChars(phone)) {
                        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
                        phoneNumber.setNationalNumber(Long.parseLong(phone));
                        phoneNumber.setCountryCode(86);
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        valid = phoneUtil.isValidNumberForRegion(phoneNumber, phoneUtil.getRegionCodeForCountryCode(86));
                    }
                } else {
                    // Exactly one dash is allowed: "44-7911123456" gives code 44 and number
                    // 7911123456, while "-138" (empty code) and "86-138-000" (three parts) stay
                    // invalid.
                    String s[] = phone.split("-");
                    if (s.length == 2 && hasPhoneChars(s[0]) && hasPhoneChars(s[1])) {
                        if (hasSpecialPrefix(s[1])) {
                            valid = true;
                        } else {
                            Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
                            phoneNumber.setNationalNumber(Long.parseLong(s[1]));
                            phoneNumber.setCountryCode(Integer.parseInt(s[0].replace("+", "").replace("-", "")));
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            valid = phoneUtil.isValidNumberForRegion(phoneNumber,
                                    phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(s[0].replace("+", "").replace("-", ""))));
                        }
                    }
                }
            }catch (Exception e){

            }
        }
        return valid;
    }

    public static boolean isValidPhoneWithCode(String countryCode, String phone){
        boolean valid = false;
        if(!isEmpty(phone) && !isEmpty(countryCode)){
            if (hasSpecialPrefix(phone)) {
                valid = true;
            }else{
                try {
                    // Only "+" is stripped from the code, so "+44" becomes 44 and "0044" also
                    // parses as 44, while a space makes parseInt throw and the result false.
                    valid = isValidNumber(Integer.parseInt(countryCode.replace("+", "")), Long.parseLong(phone));
                }catch (Exception e){

                }

            }
        }
        return valid;
    }

    public static boolean isValidNumber(int countryCode, long phone){
        boolean valid;
        // The prefix test runs on the decimal text of the long, so leading zeros of the original
        // input are already gone; on a match the country code is ignored.
        if (hasSpecialPrefix(String.valueOf(phone))) {
            valid = true;
        } else {
            valid = false;
            try {
                Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
                phoneNumber.setCountryCode(countryCode);
                phoneNumber.setNationalNumber(phone);
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                valid = phoneUtil.isValidNumberForRegion(phoneNumber, phoneUtil.getRegionCodeForCountryCode(countryCode));
            }catch (Exception e) {

            }
        }
        return valid;
    }

    public static boolean isValidEmail(String email){
        boolean valid = false;
        if(!isEmpty(email)) {
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");
            Matcher m = pattern.matcher(email);
            valid = m.matches();
        }

        return valid;
    }

    /**
     * Keeps the first len/4 and the last len-len*3/4 characters around "....". For "abcdefghij"
     * (10) that is substring(0,2) and substring(7,10), giving "ab....hij"; strings of five or
     * fewer characters are returned unchanged.
     */
    public static String abbreviate(String str){
        if(str == null){
            return str;
        }
        if(str.length() > 5){
            int len = str.length();
            str = str.substring(0, len / 4) + "...." + str.substring(len * 3 / 4, len);
        }
        return str;
    }

    public static String abbreviateForDisplay(String str){
        return abbreviate(str);
    }

    /**
     * Only strings that isValidPhone accepts are masked; null or invalid input comes back as is.
     * For 8+ characters, all but the last 8 are kept, then "......", then the last 2, e.g.
     * "13800138000" gives "138......00".
     */
    public static String maskPhone(String phone){
        if(isValidPhone(phone)) {
            if (phone.length() < 6) {
                phone = "......";
            } else if (phone.length() < 8) {
                phone = phone.substring(0, 3) + "......";
            } else {
                phone = phone.substring(0, phone.length() - 8) + "......" + phone.substring(phone.length() - 2, phone.length());
            }
        }
        return phone;
    }

    public static boolean hasPhoneChars(String str) {
        boolean isValid = false;
        String fixedFormat = "+-1234567890";
        // a sign may only appear once, as the leading character, and never alone
        if (!isEmpty(str) && ((!str.contains("-") || (str.length() != 1 && str.lastIndexOf("-") == 0))
                && (!str.contains("+") || (str.length() != 1 && str.lastIndexOf("+") == 0)))) {
            // Every character must be in the allowed set, so "+86 138" fails on the space.
            for (int i = 0; i < str.length(); i++) {
                if (!fixedFormat.contains(String.valueOf(str.charAt(i)))) {
                    return isValid;
                }
            }
            isValid = true;
        }
        return isValid;
    }

    public static boolean isEmpty(String str){
        if(str == null || str.length() == 0){
            return true;
        }
        return false;
    }

    /**
     * phone must not be null, as startsWith on null throws NullPointerException; the callers here
     * check isEmpty first.
     */
    public static boolean hasSpecialPrefix(String phone){
        boolean specialPrefixStatus = false;
        for(String pre : prefixes){
            if(phone.startsWith(pre)){
                specialPrefixStatus = true;
                break;
            }
        }
       return specialPrefixStatus;
    }
}
