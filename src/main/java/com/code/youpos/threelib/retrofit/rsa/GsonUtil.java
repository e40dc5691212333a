package com.code.youpos.threelib.retrofit.rsa;

import com.code.youpos.common.bean.CommonData;
import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * 把报文的 data 转成 cls
     */
    public static Object gsonToObject(CommonData commonData, Class<?> cls) {
        return gson.fromJson(commonData.getData(), cls);
    }
}
