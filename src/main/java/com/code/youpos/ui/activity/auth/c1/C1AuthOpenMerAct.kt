package com.code.youpos.ui.activity.auth.c1

import com.code.youpos.ui.activity.PlainActivity

class C1AuthOpenMerAct : PlainActivity("开通商户")
