/*
 * One int flag whose is-style getter returns the raw int.
 */
package com.code.youpos.common.bean;

public class MerchantICfreeBean {
    private int isArriveTwoFeeTime;

    public int isArriveTwoFeeTime() { return isArriveTwoFeeTime; }
}
