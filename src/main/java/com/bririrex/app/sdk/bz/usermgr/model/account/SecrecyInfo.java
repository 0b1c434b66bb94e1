/*
 * Holds a user's real name, ID card number, bank card number and bank info, and is parcelled
 * between screens or mapped from JSON with unknown keys skipped. isValid only checks that three
 * fields are filled, while isStrictValid also checks the ID format, bankInfo and a Luhn checksum
 * on the card number.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 密保信息：实名、身份证与银行卡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecrecyInfo implements Parcelable {
    public String realName;
    public String idCardNo;
    public String bankCardNo;
    public String bankInfo;

    public SecrecyInfo() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other shifts every field.
     */
    protected SecrecyInfo(Parcel in) {
        realName = in.readString();
        idCardNo = in.readString();
        bankCardNo = in.readString();
        bankInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(idCardNo);
        dest.writeString(bankCardNo);
        dest.writeString(bankInfo);
    }

    /**
     * 实名、身份证号与银行卡号都已填写
     */
    @JsonIgnore
    public boolean isValid() {
        return !StringUtils.isEmpty(realName) && !StringUtils.isEmpty(idCardNo) && !StringUtils.isEmpty(bankCardNo);
    }

    /**
     * 已填写，且身份证号为 18 位、银行卡号通过 Luhn 校验、发卡行已知
     */
    @JsonIgnore
    public boolean isStrictValid() {
        if (!isValid() || StringUtils.isEmpty(bankInfo) || !idCardNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Luhn sum from the rightmost digit, with digits at odd offsets doubled and 9 taken off
        // above 9; any non-digit such as a space fails at once. For "79927398713" the sum is 70,
        // so it passes.
        int sum = 0;
        for (int i = 0; i < bankCardNo.length(); i++) {
            int d = bankCardNo.charAt(bankCardNo.length() - 1 - i) - '0';
            if (d < 0 || d > 9) {
                return false;
            }
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecrecyInfo> CREATOR = new Creator<SecrecyInfo>() {
        @Override
        public SecrecyInfo createFromParcel(Parcel in) {
            return new SecrecyInfo(in);
        }

        @Override
        public SecrecyInfo[] newArray(int size) {
            return new SecrecyInfo[size];
        }
    };
}
