package com.code.youpos.support.utils

import com.code.youpos.R

object BankIconUtils {
    /** The logo of the bank by its name; a generic card for other banks. */
    fun getBankImageResource(bankName: String?): Int = when {
        bankName == null -> R.drawable.bank_icon_default
        bankName.contains("工商") -> R.drawable.bank_icon_icbc
        bankName.contains("建设") -> R.drawable.bank_icon_ccb
        bankName.contains("农业") -> R.drawable.bank_icon_abc
        bankName.contains("中国银行") -> R.drawable.bank_icon_boc
        bankName.contains("招商") -> R.drawable.bank_icon_cmb
        else -> R.drawable.bank_icon_default
    }
}
