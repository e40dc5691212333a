/*
 * Serializable card number, rrn, date and trace texts, each starting empty.
 */
package com.code.youpos.common.bean

import java.io.Serializable

class TransactionQuery : Serializable {
    var cardNo = ""
    var rrn = ""
    var transDate = ""
    var sysTrace = ""
}
