package com.code.youpos.ui.activity.withdraw

import com.code.youpos.ui.activity.PlainActivity

class WithdrawalsResultActivity : PlainActivity("提现结果") {
    override fun message() = if (intent.getBooleanExtra("timeout", false)) "提现处理中，请稍后查看提现记录" else "提现申请已提交"
}
