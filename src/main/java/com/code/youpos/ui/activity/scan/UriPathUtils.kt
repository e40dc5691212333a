package com.code.youpos.ui.activity.scan

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * The file path behind an image picked from the gallery.
 */
object UriPathUtils {
    /** null when the uri names no file on this device. */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if ("file" == uri.scheme) return uri.path
        var target: Uri = uri
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents" == uri.authority) {
            val id = DocumentsContract.getDocumentId(uri).substringAfter(':').toLong()
            target = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        }
        val column = MediaStore.Images.Media.DATA
        context.contentResolver.query(target, arrayOf(column), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(column))
        }
        return null
    }
}
