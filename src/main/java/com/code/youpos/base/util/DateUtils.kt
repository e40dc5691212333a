package com.code.youpos.base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date())

    /** Whether more than [hours] hours lie between the two millisecond times. */
    fun isIntervalExceeded(now: Long, then: Long, hours: Int): Boolean = now - then > hours * 3_600_000L
}
