/*
 * Two-level read-only holder: getData() returns a nested Data whose only field is the key string,
 * and either level may be null.
 */
package com.code.youpos.common.bean;

/**
 * GetClientPrivateKey 的原始返回，data.key 为 SM4 加密后的客户端密钥
 */
public class GetClientPrivateKeyBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String key;

        public String getKey() { return key; }
    }
}
