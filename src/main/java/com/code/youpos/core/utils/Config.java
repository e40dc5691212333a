/*
 * Keeps the session state as mutable statics shared by the whole process, together with the
 * success code, a fixed key and the server address.
 */
package com.code.youpos.core.utils;

import com.code.youpos.common.bean.MerchantInformation;
import com.code.youpos.common.bean.UserBaseInfo;

/**
 * 全局会话状态与密钥
 */
public class Config {
    /**
     * CommDataObserver compares each response's code with this to tell success from failure.
     */
    public static final String successCode = "00";
    public static MerchantInformation merchantInformation;
    public static UserBaseInfo userBaseInfo;
    /**
     * These statics live only as long as the process and start as null or false again after a
     * restart.
     */
    public static boolean isLogin;
    public static String clientKey;
    public static String savedName;
    public static String merchId;

    // 与服务端约定的主密钥（SM2 加密后上送）
    private static final String masterKey = "6A47F2C026EA877ECC40AFA649203F87";

    public static String getMasterKey() {
        return masterKey;
    }

    /**
     * 服务地址：默认本机，可用系统属性 pos.base.url 改指
     */
    public static String getBaseUrl() {
        return System.getProperty("pos.base.url", "http://127.0.0.1:8080");
    }
}
