package com.code.youpos.common.uitls

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * content:// uris for the app's files, through the FileProvider declared in the manifest
 * (paths in res/xml/file_paths.xml).
 */
object FileUriHelper {
    fun getUriForFile(context: Context, file: File?): Uri? =
        file?.let { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) }
}
