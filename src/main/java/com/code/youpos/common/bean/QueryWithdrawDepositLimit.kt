/*
 * Maximum and minimum withdrawal amounts as text, each starting at "0.00".
 */
package com.code.youpos.common.bean

class QueryWithdrawDepositLimit {
    var maxWithdrawDepositAmount = "0.00"
    var minWithdrawDepositAmount = "0.00"
}
