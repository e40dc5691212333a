package com.code.youpos.ui.view;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 人脸识别 SDK 只带 ARM 的本地库，其他架构的手机不能做实名认证
     */
    public static boolean isUnsupportedDevice() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return false;
            }
        }
        return true;
    }
}
