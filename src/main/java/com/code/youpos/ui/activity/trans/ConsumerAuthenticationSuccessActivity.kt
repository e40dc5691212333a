package com.code.youpos.ui.activity.trans

import com.code.youpos.ui.activity.PlainActivity

class ConsumerAuthenticationSuccessActivity : PlainActivity("认证结果") {
    override fun message() = "认证成功"
}
