package com.code.youpos.ui.activity.auth

import com.code.youpos.ui.activity.PlainActivity

class SelectMerTypeAct : PlainActivity("选择商户类型")
