package com.code.youpos.common.uitls

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.code.youpos.common.base.AppConfig
import java.io.File

/**
 * Taking a photo with the system camera. Each launcher starts the camera itself for the given
 * request code; the photo is in the returned place once the result comes back.
 */
object ToolUtil {
    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Query columns of a photo; index 1 is its file path. */
    fun getProjections(): Array<String> = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)

    /** Android 10 and later: the photo goes to a new entry of the shared pictures. */
    fun createCameraUri(activity: Activity, requestCode: Int): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        startCamera(activity, uri, requestCode)
        return uri
    }

    /** Before Android 10: the photo goes to a new file in AppConfig.picDir. */
    fun createCameraFile(activity: Activity, requestCode: Int): File? {
        val file = File(AppConfig.picDir, photoName())
        file.parentFile?.mkdirs()
        startCamera(activity, FileUriHelper.getUriForFile(activity, file), requestCode)
        return file
    }

    private fun photoName() = "IMG_" + System.currentTimeMillis() + ".jpg"

    private fun startCamera(activity: Activity, output: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}
