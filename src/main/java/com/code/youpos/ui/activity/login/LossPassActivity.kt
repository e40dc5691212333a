package com.code.youpos.ui.activity.login

import com.code.youpos.ui.activity.PlainActivity

class LossPassActivity : PlainActivity("找回密码")
