/*
 * Holds app-wide storage paths, the preferences name and web page addresses. Every static field is
 * built once when the class loads, so each URL keeps whatever Config.getBaseUrl() returned at that
 * moment.
 */
package com.code.youpos.common.base;

import android.os.Environment;

import com.code.youpos.core.utils.Config;

public class AppConfig {
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/youpos/";// 文件存储根目录
    public static final String picDir = baseDir + "pic/";// 图片
    public static final String apkDir = baseDir + "apk/";// apk文件
    /**
     * Unlike the other fields this is not final; NorroVanApplication reads it when opening the
     * preferences.
     */
    public static String prefsName = "share_youpos_data";// sp 名称
    public static final String privacyPolicyUrl = Config.getBaseUrl()
            + "/v1/posmerapp/youPosProMerchantProPrivacyPolicy.do";
    public static final String agreementUrl = Config.getBaseUrl()
            + "/v1/posmerapp/youPosProMerchantAgreement.do";
    public static final String serverAgreementUrl = Config.getBaseUrl()
            + "/v1/posmerapp/merchantServerAgreement.do";// 商户服务协议
    public static final String helpCenterUrl = Config.getBaseUrl() + "/v1/posmerapp/helpCenter.do";
}
