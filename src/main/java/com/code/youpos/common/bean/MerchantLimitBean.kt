/*
 * Eight nullable texts, each an amount or a limit; AmountFormatter.formatLimit can turn a limit
 * into its display label.
 */
package com.code.youpos.common.bean

/** 额度与交易累计（月/日，刷卡/扫码），金额为数字文本 */
class MerchantLimitBean {
    var mPosAmount: String? = null
    var mPosLimit: String? = null
    var posAmount: String? = null
    var dPosLimit: String? = null
    var mCodeAmount: String? = null
    var mQrcodeLimit: String? = null
    var codeAmount: String? = null
    var dQrcodeLimit: String? = null
}
