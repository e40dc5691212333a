package com.code.youpos.ui.activity.scan

import android.content.Intent
import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Reads the customer's payment code (QR or bar code) from a camera photo. Returns "barCode".
 */
class ScanActivity : PhotoActivity("扫码收款") {

    override fun message() = "请拍摄顾客的付款码"

    override fun onPhoto(photo: Bitmap) {
        val pixels = IntArray(photo.width * photo.height)
        photo.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(photo.width, photo.height, pixels)))
        val code = try {
            MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            showToast("未识别到付款码，请重新拍摄")
            return
        }
        setResult(RESULT_OK, Intent().putExtra("barCode", code))
        finish()
    }
}
