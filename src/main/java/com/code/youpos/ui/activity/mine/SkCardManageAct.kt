package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class SkCardManageAct : PlainActivity("商户信息")
