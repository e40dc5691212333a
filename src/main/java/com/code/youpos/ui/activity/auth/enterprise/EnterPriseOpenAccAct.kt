package com.code.youpos.ui.activity.auth.enterprise

import com.code.youpos.ui.activity.PlainActivity

class EnterPriseOpenAccAct : PlainActivity("企业开户")
