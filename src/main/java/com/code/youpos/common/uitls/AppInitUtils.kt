package com.code.youpos.common.uitls

import com.code.youpos.common.base.AppConfig
import java.io.File

/**
 * The app's working folders on shared storage (AppConfig): photos taken before Android 10 and
 * downloaded updates.
 */
object AppInitUtils {
    fun init() {
        File(AppConfig.picDir).mkdirs()
        File(AppConfig.apkDir).mkdirs()
    }

    /** Deletes the files left in a working folder once the screen that made them is gone. */
    fun release(dir: String) {
        File(dir).listFiles()?.forEach { it.delete() }
    }
}
