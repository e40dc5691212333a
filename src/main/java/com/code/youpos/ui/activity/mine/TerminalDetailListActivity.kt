package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class TerminalDetailListActivity : PlainActivity("终端管理")
