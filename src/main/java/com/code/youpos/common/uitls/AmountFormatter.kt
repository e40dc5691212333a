package com.code.youpos.common.uitls

import java.math.BigDecimal
import java.math.RoundingMode

object AmountFormatter {
    /** Display label of a limit, e.g. "限额￥10,000.00". */
    fun formatLimit(limit: String?): String = "限额￥" + StringUtils.formatAmount(limit)

    /** Wire format of an entered amount: yuan with two decimals, e.g. "12." gives "12.00". */
    fun format(money: String?): String =
        BigDecimal(if (money.isNullOrEmpty()) "0" else money).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
