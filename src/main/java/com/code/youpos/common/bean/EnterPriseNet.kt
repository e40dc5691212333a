/*
 * A token plus the list of IntoNetImage entries to submit.
 */
package com.code.youpos.common.bean

/** 微信/支付宝报单请求体 */
class EnterPriseNet {
    var token: String? = null
    var imageList: List<IntoNetImage>? = null
}
