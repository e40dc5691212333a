package com.code.youpos.common.uitls

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Makes a new photo file known to the gallery.
 */
object MediaScanner {
    fun scanFile(context: Context, file: File?) {
        if (file != null) MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
    }
}
