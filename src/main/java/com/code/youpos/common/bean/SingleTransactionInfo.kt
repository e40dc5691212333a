/*
 * Serializable, nullable id, rrn and transDate texts of one transaction.
 */
package com.code.youpos.common.bean

import java.io.Serializable

class SingleTransactionInfo : Serializable {
    var id: String? = null
    var rrn: String? = null
    var transDate: String? = null
}
