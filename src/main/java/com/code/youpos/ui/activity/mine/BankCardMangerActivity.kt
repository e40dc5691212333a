package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class BankCardMangerActivity : PlainActivity("结算卡管理")
