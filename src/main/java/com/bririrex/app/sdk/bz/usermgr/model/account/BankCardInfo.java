/*
 * Holds a card check result parsed from JSON with unknown properties ignored; getBankName returns
 * the bank field as it is.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 银行卡校验结果：卡号、发卡行、卡类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BankCardInfo {
    public String cardNo;
    /** 发卡行 */
    public String bank;
    public String cardType;
    public boolean validated;

    public BankCardInfo() {
    }

    public BankCardInfo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bank;
    }
}
