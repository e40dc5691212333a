package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class SettingActivity : PlainActivity("设置")
