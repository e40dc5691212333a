// Stand-in for the face SDK, which can't be had here: holds the Base64 best frame of the last capture.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {
    private static final IntentUtils instance = new IntentUtils();
    private String mBitmap;

    public static IntentUtils getInstance() {
        return instance;
    }

    public String getmBitmap() {
        return mBitmap;
    }

    /** Set by the capture screen (FaceLivenessExpActivity). */
    public void setmBitmap(String base64) {
        mBitmap = base64;
    }

    public void release() {
        mBitmap = null;
    }
}
