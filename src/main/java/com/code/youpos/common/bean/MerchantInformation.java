/*
 * Read-only merchant record: fifteen text fields, each with a getter and none with a setter.
 * ApiRequester.loadMerchantInfo fetches it, stores it in Config.merchantInformation and hands the
 * same object to its callback. Any code that reads Config therefore sees the record loaded most
 * recently.
 */
package com.code.youpos.common.bean;

/**
 * 商户信息（Information 接口）
 */
public class MerchantInformation {
    private String merchId;
    private String merchName;
    private String mobile;
    private String legalName;
    private String gradeMerchLevel;
    private String accessNode;
    /**
     * The is-prefixed flags are strings, not booleans, so any check must compare text; no getter
     * converts them.
     */
    private String isTerminal;
    private String isRegistered;
    private String isRegisteredUser;
    private String isInitialPwd;
    private String isAllowComparison;
    /**
     * The status and remark fields are plain text as well.
     */
    private String alipayStatus;
    private String wechatPayStatus;
    private String alipayRemark;
    private String wxRemark;

    public String getMerchId() { return merchId; }

    public String getMerchName() { return merchName; }

    public String getMobile() { return mobile; }

    public String getLegalName() { return legalName; }

    public String getGradeMerchLevel() { return gradeMerchLevel; }

    public String getAccessNode() { return accessNode; }

    public String getIsTerminal() { return isTerminal; }

    public String getIsRegistered() { return isRegistered; }

    public String getIsRegisteredUser() { return isRegisteredUser; }

    public String getIsInitialPwd() { return isInitialPwd; }

    public String getIsAllowComparison() { return isAllowComparison; }

    public String getAlipayStatus() { return alipayStatus; }

    public String getWechatPayStatus() { return wechatPayStatus; }

    public String getAlipayRemark() { return alipayRemark; }

    public String getWxRemark() { return wxRemark; }
}
