package com.code.youpos.threelib.baiduface

import android.graphics.Bitmap
import com.baidu.idl.face.platform.ui.utils.IntentUtils
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.ui.activity.scan.PhotoActivity

/**
 * The face capture screen. The SDK's liveness capture is work of the device it can't do here:
 * a front-camera photo becomes the best frame callers read from IntentUtils, then RESULT_OK.
 */
class FaceLivenessExpActivity : PhotoActivity("人脸识别") {
    override val facing = 1

    override fun message() = "请正对手机，拍摄本人正脸照片"

    override fun onPhoto(photo: Bitmap) {
        IntentUtils.getInstance().setmBitmap(Base64Image.smallBitmapToString(photo).replace("\n", ""))
        setResult(RESULT_OK)
        finish()
    }
}
