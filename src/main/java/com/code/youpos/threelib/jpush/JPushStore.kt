package com.code.youpos.threelib.jpush

import android.util.Log

/**
 * Records the last server message of each app event (key), for push and analytics.
 */
object JPushStore {
    val records = LinkedHashMap<String, String?>()

    @JvmStatic
    fun put(key: String, message: String?) {
        records[key] = message
        Log.i("JPushStore", "$key: $message")
    }

    /** The message of an event that succeeded or failed. */
    fun save(key: String, success: Boolean, message: String?) = put(key, (if (success) "成功 " else "失败 ") + message)
}
