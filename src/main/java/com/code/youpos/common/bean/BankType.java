/*
 * Mutable, serializable code-and-name pair for a bank category; IntoNet has typeCode and typeName
 * fields with the same names.
 */
package com.code.youpos.common.bean;

import java.io.Serializable;

/**
 * 银行类别
 */
public class BankType implements Serializable {
    private String typeCode;
    private String typeName;

    public String getTypeCode() { return typeCode; }

    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }

    public String getTypeName() { return typeName; }

    public void setTypeName(String typeName) { this.typeName = typeName; }
}
