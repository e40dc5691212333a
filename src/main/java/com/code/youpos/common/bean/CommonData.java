/*
 * Read-only response envelope whose data stays a raw Gson JsonElement, so one class serves every
 * payload type.
 */
package com.code.youpos.common.bean;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层报文 {code, message, data}
 */
public class CommonData {
    private String code;
    private String message;
    private JsonElement data;

    public String getCode() { return code; }

    public String getMessage() { return message; }

    public JsonElement getData() { return data; }
}
