package com.code.youpos.support.utils

/**
 * Mainland China mobile numbers: 11 digits starting 13-19.
 */
object PhoneValidator {
    private val mobile = Regex("1[3-9]\\d{9}")

    fun isValid(phone: String?): Boolean = phone != null && mobile.matches(phone)
}
