/*
 * A list of expense records, empty by default, and a total count starting at zero.
 */
package com.code.youpos.common.bean

class ExpenseDetailsBean {
    var queryExpenseDetailsList: List<ExpenseDetails> = ArrayList()
    // 总记录数
    var pageSizeCount = 0
}
