package com.code.youpos.ui.activity.auth.c1

import com.code.youpos.ui.activity.PlainActivity

class C1AuthResultAct : PlainActivity("审核结果") {
    override fun message() = "资料已提交，请耐心等待审核"
}
