package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class MerchantOVRFailedActivity : PlainActivity("审核结果") {
    override fun message() = "审核未通过：" + (intent.getStringExtra("msg") ?: "")
}
