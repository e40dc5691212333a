package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class ModifyPasswordActivity : PlainActivity("修改登录密码") {
    override fun message() = if (intent.getBooleanExtra("isInitialPwd", false)) "您正在使用初始密码，请修改登录密码" else null
}
