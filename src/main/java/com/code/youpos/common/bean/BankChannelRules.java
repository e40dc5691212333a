/*
 * One int flag whose is-style getter returns the raw int, not a boolean.
 */
package com.code.youpos.common.bean;

public class BankChannelRules {
    // 0 不需要短信验证码
    private int isNeedThHandle;

    public int isNeedThHandle() { return isNeedThHandle; }
}
