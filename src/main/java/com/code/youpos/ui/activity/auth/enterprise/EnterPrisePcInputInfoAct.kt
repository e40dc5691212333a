package com.code.youpos.ui.activity.auth.enterprise

import com.code.youpos.ui.activity.PlainActivity

class EnterPrisePcInputInfoAct : PlainActivity("电脑端填写")
