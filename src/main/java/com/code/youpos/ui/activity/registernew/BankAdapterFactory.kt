/*
 * Builds the bank list adapter as a function object, so ChooseBankAct can pass it to lazy, binding
 * item_bank_info rows to BR.bean.
 */
package com.code.youpos.ui.activity.registernew

import com.code.youpos.BR
import com.code.youpos.R
import com.code.youpos.common.bean.BankType
import com.code.youpos.ui.adapter.SimpleCommonRecyclerAdapter

/** 创建 银行信息列表适配器 */
internal class BankAdapterFactory : () -> SimpleCommonRecyclerAdapter<BankType> {
    override operator fun invoke(): SimpleCommonRecyclerAdapter<BankType> {
        return SimpleCommonRecyclerAdapter(R.layout.item_bank_info, BR.bean)
    }
}
