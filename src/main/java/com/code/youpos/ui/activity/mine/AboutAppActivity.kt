package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class AboutAppActivity : PlainActivity("关于我们")
