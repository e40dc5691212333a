/*
 * Debit, credit and QR code rates, kept as nullable text.
 */
package com.code.youpos.common.bean

/** 商户费率 */
class MerchantFeeBean {
    var debitRate: String? = null
    var creditRate: String? = null
    var qrcodeRate: String? = null
}
