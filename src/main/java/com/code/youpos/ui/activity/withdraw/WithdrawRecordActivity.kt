package com.code.youpos.ui.activity.withdraw

import com.code.youpos.ui.activity.PlainActivity

class WithdrawRecordActivity : PlainActivity("提现记录")
