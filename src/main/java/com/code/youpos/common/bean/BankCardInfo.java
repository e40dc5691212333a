/*
 * Exposes only a card number, which code cannot set.
 */
package com.code.youpos.common.bean;

/**
 * 银行卡识别结果
 */
public class BankCardInfo {
    private String cardNo;

    public String getCardNo() { return cardNo; }
}
