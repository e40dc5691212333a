/*
 * Three nullable texts for one expense: its name, amount and time.
 */
package com.code.youpos.common.bean

/** 费用明细的一条记录 */
class ExpenseDetails {
    var expenseName: String? = null
    var amount: String? = null
    var expenseTime: String? = null
}
