/*
 * Read-only bank card type code; it has no setter, so only reflection fills it.
 */
package com.code.youpos.common.bean;

public class BankCardInf {
    // "2" 贷记卡，"3" 准贷记卡
    private String bankCardType;

    public String getBankCardType() { return bankCardType; }
}
