package com.code.youpos.ui.adapter

import android.content.Context
import com.code.youpos.common.bean.ExpenseDetails

/** 费用明细列表：名称和金额 / 时间 */
class ExpenseDetailsAdapter(context: Context, list: MutableList<ExpenseDetails>) : TwoLineListAdapter<ExpenseDetails>(context, list) {
    override fun lines(item: ExpenseDetails) = "${item.expenseName.orEmpty()}  ￥${item.amount.orEmpty()}" to item.expenseTime
}
