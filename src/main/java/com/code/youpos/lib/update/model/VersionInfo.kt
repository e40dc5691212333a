package com.code.youpos.lib.update.model

/**
 * An app update on offer: where to download it from, where to save it, what it brings.
 */
class VersionInfo(val downloadUrl: String?) {
    var savePath: String? = null
    var description: String? = null
    var versionNo: String? = null

    /** The saved file's name, else the download's. */
    val fileName: String?
        get() = (savePath ?: downloadUrl)?.substringAfterLast('/')
}
