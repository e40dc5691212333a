/*
 * Mutable, serializable code-and-name pair for a branch; IntoNet has bankCode and bankName fields
 * with the same names.
 */
package com.code.youpos.common.bean;

import java.io.Serializable;

/**
 * 开户支行
 */
public class SubBank implements Serializable {
    private String bankCode;
    private String bankName;

    public String getBankCode() { return bankCode; }

    public void setBankCode(String bankCode) { this.bankCode = bankCode; }

    public String getBankName() { return bankName; }

    public void setBankName(String bankName) { this.bankName = bankName; }
}
