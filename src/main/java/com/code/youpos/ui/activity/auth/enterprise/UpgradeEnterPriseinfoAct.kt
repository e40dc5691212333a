package com.code.youpos.ui.activity.auth.enterprise

import com.code.youpos.ui.activity.PlainActivity

class UpgradeEnterPriseinfoAct : PlainActivity("修改企业信息")
