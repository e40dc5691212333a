/*
 * A read-only account name with no setter.
 */
package com.code.youpos.common.bean;

public class MerchInfo {
    private String accountName;

    public String getAccountName() { return accountName; }
}
