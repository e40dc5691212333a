package com.code.youpos.threelib.retrofit.rsa;

import android.util.Base64;

public class RSABase64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
