/*
 * Mutable request body that callers build field by field through setters. Only typeCode, typeName,
 * provinceName, cityName and bankName can be read back. Code cannot read any other field, and only
 * reflection, such as a JSON serializer, reaches it.
 */
package com.code.youpos.common.bean;

/**
 * 个体商户进件资料（identityAuth 请求体）
 */
public class IntoNet {
    private String accountType;
    private String accountName;
    private String accountIdCard;
    private String address;
    /**
     * typeCode and typeName have the same names as BankType's fields, so a picked category can be
     * copied across one field at a time.
     */
    private String typeCode;
    private String typeName;
    /**
     * When these dates come from DateRangePicker, they are yyyy-MM-dd text.
     */
    private String accountIdcardStartTime;
    /**
     * The picker's 长期 text is not a date; DateRangePicker.resolveEndTime turns it into 9999-12-31.
     */
    private String accountIdcardEndTime;
    private String merchName;
    private String accountMobile;
    private String accountCardNo;
    private String provinceName;
    private String provinceCode;
    /**
     * cityName and cityCode have the same names as Area's fields.
     */
    private String cityName;
    private String cityCode;
    /**
     * bankName and bankCode have the same names as SubBank's fields.
     */
    private String bankName;
    private String bankCode;

    public void setAccountType(String accountType) { this.accountType = accountType; }

    public void setAccountName(String accountName) { this.accountName = accountName; }

    public void setAccountIdCard(String accountIdCard) { this.accountIdCard = accountIdCard; }

    public void setAddress(String address) { this.address = address; }

    public String getTypeCode() { return typeCode; }

    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }

    public String getTypeName() { return typeName; }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public void setAccountIdcardStartTime(String accountIdcardStartTime) { this.accountIdcardStartTime = accountIdcardStartTime; }

    public void setAccountIdcardEndTime(String accountIdcardEndTime) { this.accountIdcardEndTime = accountIdcardEndTime; }

    public void setMerchName(String merchName) { this.merchName = merchName; }

    public void setAccountMobile(String accountMobile) { this.accountMobile = accountMobile; }

    public void setAccountCardNo(String accountCardNo) { this.accountCardNo = accountCardNo; }

    public String getProvinceName() { return provinceName; }

    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }

    public String getCityName() { return cityName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getBankName() { return bankName; }

    public void setBankName(String bankName) { this.bankName = bankName; }

    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
}
