package com.code.youpos.ui.activity.receivablespay

import com.code.youpos.ui.activity.PlainActivity

class ReceivablesResultActivity : PlainActivity("收款结果") {
    // paystatus 3: paid
    override fun message() = (if (intent.getIntExtra("paystatus", 2) == 3) "收款成功" else "收款失败") +
        (intent.getStringExtra("orderNo")?.let { "\n订单号：$it" } ?: "")
}
