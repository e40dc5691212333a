package com.code.youpos.ui.activity.auth.enterprise

import com.code.youpos.ui.activity.PlainActivity

class EnterPriseSettleInfoAct : PlainActivity("结算信息")
