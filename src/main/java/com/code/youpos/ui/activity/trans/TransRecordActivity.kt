package com.code.youpos.ui.activity.trans

import com.code.youpos.ui.activity.PlainActivity

class TransRecordActivity : PlainActivity("交易记录") {
    override fun message(): String? = intent.getStringExtra("orderType")
}
