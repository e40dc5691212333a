package com.code.youpos.ui.activity.auth.enterprise

import com.code.youpos.ui.activity.PlainActivity

class EnterPriseResultAct : PlainActivity("审核结果") {
    override fun message() = "资料已提交，请耐心等待审核"
}
