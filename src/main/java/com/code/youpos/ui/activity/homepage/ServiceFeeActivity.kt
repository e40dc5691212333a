package com.code.youpos.ui.activity.homepage

import com.code.youpos.ui.activity.PlainActivity

class ServiceFeeActivity : PlainActivity("服务费")
