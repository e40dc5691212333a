/*
 * A response code and an order number, both nullable text.
 */
package com.code.youpos.common.bean

class QrCodeSwept {
    // "00" 支付成功
    var respCode: String? = null
    var orderNo: String? = null
}
