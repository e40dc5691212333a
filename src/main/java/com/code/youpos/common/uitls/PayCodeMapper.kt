package com.code.youpos.common.uitls

/**
 * Channel of a customer's payment code by its prefix: WeChat "00", Alipay "01", UnionPay "02";
 * null for a code of no known channel.
 */
object PayCodeMapper {
    fun mapCode(code: String?): String? = when {
        code == null -> null
        code.matches(Regex("1[0-5]\\d{16}")) -> "00"
        code.matches(Regex("(2[5-9]|30)\\d{14,22}")) -> "01"
        code.matches(Regex("62\\d{17}")) -> "02"
        else -> null
    }
}
